/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here: refresh, load more and state changes in one listener. */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

/**
 * Adds only the state callback to refresh and load; the library's multi-purpose listener also
 * declares header and footer move callbacks.
 */
public interface e_2 extends d_2, b_2 {
    void a(h layout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState);
}

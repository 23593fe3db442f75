/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here: the refresh listener. */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface d_2 {
    /** Pulled down past the top: refresh. */
    void b(h layout);
}

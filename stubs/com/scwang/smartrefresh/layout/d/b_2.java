/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here: the load-more listener. */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

public interface b_2 {
    /** Dragged past the end: load more. */
    void a(h layout);
}

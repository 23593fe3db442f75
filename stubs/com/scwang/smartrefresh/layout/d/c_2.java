/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here: the listener with every callback empty,
 * header and footer moves among them (this stand-in does not report those). */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;

public class c_2 implements com.scwang.smartrefresh.layout.d.e_2 {
    public void b(h layout) {
    }

    public void a(h layout) {
    }

    public void a(h layout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {
    }

    public void a(d_2 header, boolean success) {
    }

    public void a(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    public void b(d_2 header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    public void a(d_2 header, int headerHeight, int extendHeight) {
    }

    public void a(e_2 footer, boolean success) {
    }

    public void a(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {
    }

    public void b(e_2 footer, float percent, int offset, int footerHeight, int extendHeight) {
    }

    public void a(e_2 footer, int footerHeight, int extendHeight) {
    }
}

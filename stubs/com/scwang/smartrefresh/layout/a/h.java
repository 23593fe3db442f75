/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here: the layout. */
package com.scwang.smartrefresh.layout.a;

/**
 * Empty in this stub; the library's layout interface declares the refresh and load controls.
 */
public interface h {
}

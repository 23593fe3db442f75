/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here: a load-more footer. */
package com.scwang.smartrefresh.layout.a;

/**
 * Empty in this stub; the library's footer interface declares view and animation methods.
 */
public interface e_2 {
}

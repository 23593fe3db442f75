/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here: a refresh header. */
package com.scwang.smartrefresh.layout.a;

/**
 * Empty in this stub; the library's header interface declares view and animation methods.
 */
public interface d_2 {
}

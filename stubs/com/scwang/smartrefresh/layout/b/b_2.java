/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here: the layout's states. */
package com.scwang.smartrefresh.layout.b;

/**
 * Five states only; the library's state enum also has release and finish states.
 */
public enum b_2 {
    None, PullDownToRefresh, Refreshing, PullUpToLoad, Loading
}

/*
 * Callbacks for the ZhengQing screen: either a News list to show or an error text.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface ZhengQingView {
    void showNewsList(List<News> list);

    void showError(String error);
}

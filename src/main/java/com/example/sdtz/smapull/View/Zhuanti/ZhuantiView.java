/*
 * Callbacks through which the topic presenter delivers the whole list to show, or an error text.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface ZhuantiView {
    void showNewsList(List<News> list);

    void showError(String error);
}

/*
 * Receives a loaded list of news items, or an error text.
 */
package com.example.sdtz.smapull.data.search;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsCallback {
    void onLoaded(List<News> list);

    void onError(String error);
}

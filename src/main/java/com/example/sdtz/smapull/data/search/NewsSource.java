/*
 * Loads news for a label and key and reports through NewsCallback.
 */
package com.example.sdtz.smapull.data.search;

public interface NewsSource {
    void loadNews(String lable, String key, int firstVisit, NewsCallback callback);
}

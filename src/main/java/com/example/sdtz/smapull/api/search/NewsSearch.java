/*
 * Callback-based contract for a paged keyword search over one news column.
 */
package com.example.sdtz.smapull.api.search;

public interface NewsSearch {
    void search(String url, String channel, String keywords, int offset, NewsSearchCallback callback);
}

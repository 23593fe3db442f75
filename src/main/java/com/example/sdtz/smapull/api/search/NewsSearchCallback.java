/*
 * Receives news search results, or an error text; ZhengQingPresenter shows either.
 */
package com.example.sdtz.smapull.api.search;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsSearchCallback {
    void onResult(List<News> list);

    void onError(String error);
}

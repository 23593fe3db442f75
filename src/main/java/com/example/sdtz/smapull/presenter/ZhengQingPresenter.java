/*
 * Searches recommendUrl for a channel's news and shows each page joined to the earlier rows kept
 * in PagedRows.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.View.ZhengQing.ZhengQingView;
import com.example.sdtz.smapull.api.search.NewsSearchCallback;
import com.example.sdtz.smapull.api.search.NewsSearchClient;

import java.util.List;

/** The news of one ZhengQing channel, found by its name as keywords, 20 a page. */
public class ZhengQingPresenter {
    private final ZhengQingView view;
    private final PagedRows rows = new PagedRows();

    public ZhengQingPresenter(ZhengQingView view) {
        this.view = view;
    }

    public void loadNews(String channel, String keywords, int offset) {
        // Captured before the request, so the answer joins the rows as they were when this page
        // was asked for; offset 0 drops them.
        final List<News> earlier = rows.start(offset);
        new NewsSearchClient().search(ApiUrls.recommendUrl, channel, keywords, offset, new NewsSearchCallback() {
            @Override
            public void onResult(List<News> list) {
                // Example: at offset 20, with 20 rows shown and a page of 20, the view receives 40
                // rows.
                view.showNewsList(rows.show(earlier, list));
            }

            @Override
            public void onError(String error) {
                view.showError(error);
            }
        });
    }
}

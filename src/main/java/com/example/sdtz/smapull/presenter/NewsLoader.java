/*
 * Wraps a news fetcher for the home screen, sending column lists to the view and tracking in one
 * flag whether anything has been shown yet. Both request methods use Answer, so a failure from
 * either becomes a view message.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.local.NewsView;
import com.example.sdtz.smapull.news.fetch.DefaultNewsFetcher;
import com.example.sdtz.smapull.news.fetch.NewsCallback;
import com.example.sdtz.smapull.news.fetch.NewsFetcher;

import java.util.List;

/** Loads the home list: the first answer is shown, later ones refresh it; more pages append. */
public class NewsLoader {
    private final NewsView view;
    private final NewsFetcher fetcher = new DefaultNewsFetcher();
    /**
     * Set by the first answer and never cleared, so every later loadNews answer goes to
     * showRefreshedNews for the life of this loader.
     */
    private boolean shown;

    public NewsLoader(NewsView view) {
        this.view = view;
    }

    public void loadNews(String baseDetailUrl, String sortUrl, String detailTotalUrl, String channelId, int offset, int count) {
        fetcher.fetchColumnNews(baseDetailUrl, sortUrl, detailTotalUrl, channelId, offset, count, new Answer() {
            @Override
            public void onNewsLoaded(List<News> list, News headline, News a, News b, News c, int offset, List<String> firstImgUrl, List<String> firstTitle, List<News> newsIds, News news) {
                if (!shown) {
                    shown = true;
                    // Only this first showing passes the three pinned items a, b and c.
                    view.showNews(list, headline, a, b, c, offset, firstImgUrl, firstTitle, newsIds, news);
                } else {
                    view.showRefreshedNews(list, headline, offset, firstImgUrl, firstTitle, newsIds, news);
                }
            }
        });
    }

    public void loadMoreNews(String keyword, String baseDetailUrl, String sortUrl, String detailTotalUrl, String channelId, int offset, int searchOffset) {
        fetcher.searchNews(keyword, baseDetailUrl, sortUrl, detailTotalUrl, channelId, offset, searchOffset, new Answer() {
            @Override
            public void onNewsLoaded(List<News> list, News headline, News a, News b, News c, int offset, List<String> firstImgUrl, List<String> firstTitle, List<News> newsIds, News news) {
                // Of the pinned items only a is passed on, as the page's top item; the headline, b
                // and c are dropped.
                view.showMoreNews(list, a, offset, firstImgUrl, firstTitle, newsIds, news);
            }
        });
    }

    private abstract class Answer implements NewsCallback {
        @Override
        public void onFailure(String error) {
            view.showMessage(error);
        }
    }
}

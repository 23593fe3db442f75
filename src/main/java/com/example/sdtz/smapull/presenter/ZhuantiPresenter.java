/*
 * Loads a page of pictures from the given URL and channel and shows it after the earlier rows, as
 * ZhengQingPresenter does for searches.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.View.Zhuanti.ZhuantiView;
import com.example.sdtz.smapull.api.pictures.PictureCallback;
import com.example.sdtz.smapull.api.pictures.PictureClient;

import java.util.List;

/** The topic list, read from the pictures of column 7. */
public class ZhuantiPresenter {
    private final ZhuantiView view;
    private final PagedRows rows = new PagedRows();

    public ZhuantiPresenter(ZhuantiView view) {
        this.view = view;
    }

    public void loadNews(String url, String channel, int offset) {
        // Offset 0 starts an empty list; any other offset keeps the rows shown so far, captured
        // now rather than when the answer comes.
        final List<News> earlier = rows.start(offset);
        new PictureClient().loadPictures(url, channel, offset, new PictureCallback() {
            @Override
            public void onResult(List<News> list) {
                view.showNewsList(rows.show(earlier, list));
            }

            @Override
            public void onError(String error) {
                view.showError(error);
            }
        });
    }
}

/*
 * Receives one home-list answer from a fetcher, or a failure text; NewsLoader sends both on to its
 * view.
 */
package com.example.sdtz.smapull.news.fetch;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsCallback {
    /** The list, the video headline, its first three items (pinned), the offset and the detail lists. */
    void onNewsLoaded(List<News> list, News headline, News a, News b, News c, int offset, List<String> firstImgUrl, List<String> firstTitle, List<News> newsIds, News news);

    void onFailure(String error);
}

/*
 * Callbacks the home-list loader uses to hand each answer to the screen: the first full load, a
 * refresh, an appended page, or a message.
 */
package com.example.sdtz.smapull.View.local;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface NewsView {
    /**
     * Only this first-load method receives the second and third pinned items; refreshes and
     * appended pages never get them.
     */
    void showNews(List<News> newsList, News news, News topNews, News pinnedSecond, News pinnedThird, int offset, List<String> newsUrls, List<String> slideTitles, List<News> slideList, News rankingNews);

    void showRefreshedNews(List<News> newsList, News news, int offset, List<String> newsUrls, List<String> slideTitles, List<News> slideList, News rankingNews);

    void showMoreNews(List<News> newsList, News topNews, int offset, List<String> newsUrls, List<String> slideTitles, List<News> slideList, News rankingNews);

    void showMessage(String msg);
}

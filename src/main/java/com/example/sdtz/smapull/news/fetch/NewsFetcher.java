/*
 * Contract for loading a channel's news page or keyword search results, delivering results or
 * errors through a NewsCallback.
 */
package com.example.sdtz.smapull.news.fetch;

/**
 * 新闻获取相关的网络执行接口
 */
public interface NewsFetcher {
    void fetchColumnNews(String baseDetailUrl,String sortUrl,String detailTotalUrl,String channelId,int offset,int count,
                         NewsCallback callback);
    void searchNews(String keyword,String baseDetailUrl,String sortUrl,String detailTotalUrl,String channelId,int offset,int searchOffset, NewsCallback callback);
}

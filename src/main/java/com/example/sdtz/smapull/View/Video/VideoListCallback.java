/*
 * One callback through which a News list and its module id arrive together.
 */
package com.example.sdtz.smapull.View.Video;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface VideoListCallback {
    /** The related items and the module id they belong to. */
    void showNewsList(List<News> newses, String moduleId);
}

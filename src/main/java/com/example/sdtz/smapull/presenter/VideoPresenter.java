/*
 * Requests related content by title, id and column, turns each JSON item into a News whose fields
 * hold the video data, and hands the list with a module id to the view in a single call.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.View.Video.VideoListCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Loads the items related to a video, found by its title, for the video page. */
public class VideoPresenter {
    private final VideoListCallback view;

    public VideoPresenter(VideoListCallback view) {
        this.view = view;
    }

    /**
     * Each item keeps its play address in content, its page in outlink and its click count in
     * brief; the module id of the first item comes with the list. A bad item is skipped.
     */
    public void loadRelatedNews(String id, String column, String title) {
        // Example: id 12 and column 3 give relatedContentSearchUrl, then the title, then
        // "&id=12&column_id=3".
        String url = ApiUrls.relatedContentSearchUrl + title + "&id=" + id + "&column_id=" + column;
        new HttpClient().request(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String body) throws JSONException {
                // The body must be a JSON array; otherwise the exception leaves onSuccess and the
                // view is not called.
                JSONArray array = new JSONArray(body);
                List<News> list = new ArrayList<>();
                String moduleId = "";
                for (int i = 0; i < array.length(); i++) {
                    // An item that lacks any key read below is skipped, and the loop goes on.
                    try {
                        JSONObject item = array.getJSONObject(i);
                        News news = new News();
                        news.setId(item.getString("id"));
                        news.setTitle(item.getString("title"));
                        news.setTime(item.getString("create_time"));
                        news.setBrief(item.getString("click_num"));
                        news.setOutlink(item.getString("content_url"));
                        JSONObject pic = item.getJSONObject("indexpic");
                        news.setClassImg(pic.getString("host") + pic.getString("dir") + pic.getString("filepath") + pic.getString("filename"));
                        JSONObject video = item.getJSONObject("video");
                        news.setContent(video.getString("host") + "/" + video.getString("filepath") + video.getString("filename"));
                        // Taken from the first item that makes it into the list; if that item
                        // lacks module_id, it is skipped and the next good item supplies the id.
                        // An empty answer keeps the empty module id.
                        if (list.isEmpty()) {
                            moduleId = item.getString("module_id");
                        }
                        list.add(news);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                view.showNewsList(list, moduleId);
            }
        });
    }
}

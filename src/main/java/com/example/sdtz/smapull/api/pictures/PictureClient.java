/*
 * Fetches a page of news entries and keeps those with an index picture as News items holding an
 * image URL and a content link. The list, or an error message, goes back through PictureCallback.
 */
package com.example.sdtz.smapull.api.pictures;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PictureClient implements PictureApi {

    @Override
    public void loadPictures(String url, String channel, int offset, final PictureCallback callback) {
        // count and column_id are fixed in the query; offset comes from the caller.
        String request = ApiUrls.newsListUrl + "&count=50&column_id=7&offset=" + offset;
        HttpClient httpClient = new HttpClient();
        httpClient.request(request, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<News> listNews = new ArrayList<>();
                JSONObject jsonNews = null;
                JSONArray arrayNews = new JSONArray(result);
                // An empty array is reported through onError, not as an empty list.
                if (arrayNews.length() == 0){
                    callback.onError("无更多数据");
                } else {
                    //获取信息
                    for (int i = 0;i < arrayNews.length();i++){
                        jsonNews = (JSONObject)arrayNews.get(i);
                        // Entries whose is_have_indexpic is not "1" are skipped, so onResult can
                        // still deliver an empty list.
                        if (jsonNews.getString("is_have_indexpic").equals("1")){
                            News news = new News();
                            Object pictureobj = new JSONTokener(jsonNews.get("indexpic").toString()).nextValue();
                            if (pictureobj instanceof JSONObject){
                                JSONObject json = jsonNews.getJSONObject("indexpic");
                                // The URL is host + dir + filepath + filename joined as-is, e.g.
                                // "h/", "d/", "2/", "x.jpg" give "h/d/2/x.jpg". An array indexpic
                                // leaves the image unset.
                                news.setClassImg(json.getString("host").toString() +
                                        json.getString("dir").toString() +
                                        json.getString("filepath").toString() +
                                        json.getString("filename").toString());
                            } else if (pictureobj instanceof JSONArray) {

                            }
                            news.setSource(jsonNews.getString("content_url").toString());
                            listNews.add(news);
                        }
                    }
                    callback.onResult(listNews);
                }
            }

            @Override
            public void onFailure(String strResult) {
                super.onFailure(strResult);
                callback.onError("网络异常：" + strResult);
            }
        });
    }

}

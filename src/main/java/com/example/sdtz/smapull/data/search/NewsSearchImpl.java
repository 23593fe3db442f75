/*
 * Runs a keyword search and maps each JSON result to a News entity for a NewsCallback. The key is
 * appended to the search URL along with an offset and ascending sort. Each record gets a cleaned
 * title, video flags, a layout type, read and comment texts and a hot flag. An empty result array
 * reaches onLoaded as an empty list.
 */
package com.example.sdtz.smapull.data.search;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsSearchImpl implements NewsSource {

    @Override
    public void loadNews(String lable, String key, int firstVisit, final NewsCallback callback) {
        HttpClient httpClient=new HttpClient();
        // firstVisit is sent as the offset, so it picks the page of results.
        httpClient.request(ApiUrls.searchListUrl + key +
                "&offset=" + firstVisit+"&sort_type=asc", new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) throws JSONException, ParseException {
                JSONArray akdata = new JSONArray(s);
                List<News> list = new ArrayList<News>();
                for (int i = 0; i < akdata.length(); i++) {
                    News news = new News();
                    JSONObject akinfo = (JSONObject) akdata.get(i);
                    news.setId(akinfo.getString("id").toString());
                    // The em tags are removed, so "a <em>b</em>" becomes "a b".
                    news.setTitle(akinfo.getString("title").toString().replace("<em>", "").replace("</em>", ""));
                    //筛选视频新闻
                    if (akinfo.has("is_have_video")) {
                        news.setStatus("0");
                        news.setIs_have_video("0");
                    }
                    // This check runs after the one above and sets both fields either way, so the
                    // presence of a video key alone decides them.
                    if (akinfo.has("video")) {
                        news.setStatus("1");
                        news.setIs_have_video("1");
                    } else {
                        news.setStatus("0");
                        news.setIs_have_video("0");
                    }
                    //筛选是否有头图，0无
                    if (akinfo.has("is_have_indexpic")) {
                        if (akinfo.getString("is_have_indexpic").toString().equals("0")) {
                            news.setType("5");
                        }
                    } else {
                        news.setType("5");
                    }
                    //判断是否有新闻缩略图（JSONObject）
                    if (akinfo.has("indexpic")) {
                        Object obj = new JSONTokener(akinfo.get("indexpic").toString()).nextValue();
                        // Only an indexpic that parses as a JSON object gives type "2" and an
                        // image URL. Any other value keeps the type set above, which stays unset
                        // when is_have_indexpic is present and not "0".
                        if (obj instanceof JSONObject) {
                            news.setType("2");
                            JSONObject indexPic = akinfo.getJSONObject("indexpic");
                            String imgUrl = new StringBuilder()
                                    .append(indexPic.getString("host").toString())
                                    .append(indexPic.getString("dir").toString())
                                    .append(indexPic.getString("filepath").toString())
                                    .append(indexPic.getString("filename").toString()).toString();
                            news.setClassImg(imgUrl);
                        }
                    } else {
                        news.setType("5");
                    }
                    news.setTime("");
                    if (akinfo.has("click_num")) {
                        news.setRead(akinfo.getString("click_num").toString() + "阅");
                        // More than 150 clicks marks the item hot, so 151 gives "1" and 150 gives
                        // "0". A non-numeric count throws NumberFormatException, which this
                        // callback does not catch.
                        if (Integer.parseInt(akinfo.getString("click_num").toString()) > 150) {
                            news.setIsHot("1");
                        } else {
                            news.setIsHot("0");
                        }
                    } else {
                        news.setRead("0阅");
                        news.setIsHot("0");
                    }
                    if (akinfo.has("comment_num")) {
                        news.setComment_num(akinfo.getString("comment_num") + "评");
                    } else {
                        news.setComment_num("0评");
                    }
                    list.add(news);
                }
                callback.onLoaded(list);
            }
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.onError("关键词搜索异常："+s);
            }
        });
    }
}

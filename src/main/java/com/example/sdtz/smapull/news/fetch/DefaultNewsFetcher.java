/*
 * Loads a channel's news feed, or keyword search results merged with that feed, through a chain of
 * HTTP requests, and turns the JSON replies into News items for a list screen. Each public method
 * starts each stage only inside the previous stage's success callback. The stages are: the feed or
 * search list, then a detail-total list whose entries become parallel image, title and id lists,
 * then a video list that parseVideoList stores on the shared headline field.
 * NewsCallback.onNewsLoaded runs only after the last stage, with the parsed list, the headline,
 * its first three items (or nulls) and the parallel lists. A body that is null or the text "null"
 * at any stage ends the chain with onFailure.
 */
package com.example.sdtz.smapull.news.fetch;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.Tool.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no per-call state except headline; all parsing is done by the two private helpers, which
 * the public methods call from their nested callbacks.
 */
public class DefaultNewsFetcher implements NewsFetcher{

    /**
     * One object shared by every call on this fetcher: each parseVideoList run replaces its video
     * list and sets its type to "4", and the same instance is handed to every onNewsLoaded call.
     */
    News headline = new News();

    public DefaultNewsFetcher (){

    }
    @Override
    public void fetchColumnNews(final String baseDetailUrl,final String sortUrl,final String detailTotalUrl,final String channelId,
                                   final int offset, final int count, final NewsCallback callback) {
        HttpClient httpClient = new HttpClient();
        // The page size is written into the URL as 20 and offset is passed through unchanged, so
        // offset 40 gives "...&count=20&column_id=<channelId>&offset=40" appended to
        // baseDetailUrl.
        final String netUrl = baseDetailUrl+"&count="+20+"&column_id="+channelId+"&offset="+offset;
        httpClient.request(netUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response1) throws JSONException {
                Log.d("==","url::::::"+netUrl);
                Log.d("==","首页进入："+response1);
                //网络异常
                if (response1 == null || response1.equals("null")) {
                    // The string "null" is treated like a missing body; the message appends the
                    // body, so a null response gives a message ending in "null".
                    callback.onFailure("获取数据异常（网络异常）" + response1);
                    return;
                }

                // Final so the nested callbacks below can read it; it is filled once here and only
                // read again when the last stage delivers it.
                final List<News> list = new ArrayList<News>();
                // Item parse failures are only logged, so list may come back shorter than the
                // response, or empty. A body that is not an array fails the chain.
                parseNewsList(list, channelId, false, response1, false);
                // The detail-total request is started only after the feed has been parsed, so the
                // stages always run in sequence, never in parallel.
                HttpClient httpClient1 = new HttpClient();
                httpClient1.request(detailTotalUrl, new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response2) throws JSONException, ParseException {
                        //网络异常
                        if (response2 == null || response2.equals("null")) {
                            callback.onFailure("获取数据异常（网络异常）" + response2);
                            return;
                        }
                        // Throws if the body is not a JSON array; nothing in this callback catches
                        // it, so onNewsLoaded is not reached.
                        JSONArray jsonArray = new JSONArray(response2);
                        // These three lists grow together, one entry per array element, so index i
                        // in each always refers to the same detail entry.
                        final List<String> firstImgUrl = new ArrayList<>();
                        final List<String> firstTitle = new ArrayList<>();
                        final List<News> newsIds = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            News item = new News();
                            item.setId(object.getString("id").toString());

                            // Normalises the two video flags: is_have_video "1" keeps both values
                            // as sent; otherwise content video "1" sets both to "1" (is_have_video
                            // "0", is_have_content_video "1" gives "1" and "1"); otherwise both
                            // become "0".
                            if (object.getString("is_have_video").toString().equals("1")) {
                                item.setIs_have_video(object.getString("is_have_video").toString());
                                item.setIs_have_content_video(object.getString("is_have_content_video"));
                            } else if (object.getString("is_have_content_video").equals("1")){
                                item.setIs_have_video(object.getString("is_have_content_video"));
                                item.setIs_have_content_video(object.getString("is_have_content_video"));
                            } else {
                                item.setIs_have_video("0");
                                item.setIs_have_content_video("0");
                            }
                            newsIds.add(item);
                            // A missing or non-object indexpic adds "" instead of skipping, so
                            // firstImgUrl keeps the same length as newsIds and firstTitle.
                            try {
                                JSONObject obj = object.getJSONObject("indexpic");
                                String s = obj.getString("host").toString() + obj.getString("dir").toString() +
                                        obj.getString("filepath").toString() + obj.getString("filename").toString();
                                firstImgUrl.add(s);
                            } catch (Exception e) {
                                Log.d("==", e.toString());
                                firstImgUrl.add("");
                            }
                            // Added after the image entry; a missing title throws out of onSuccess
                            // and ends the chain without a callback.
                            firstTitle.add(object.getString("title"));
                        }
                        HttpClient httpClient2 = new HttpClient();
                        // The video list request here uses the caller's offset with sort_id=2,
                        // while both branches of searchNews always ask for offset 0.
                        httpClient2.request(sortUrl + "&offset=" +offset+ "&sort_id=2", new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(String response3) throws JSONException {
                                //网络异常
                                if (response3 == null || response3.equals("null")) {
                                    callback.onFailure("获取数据异常（网络异常）" + response3);
                                    return;
                                }
                                // Must run before onNewsLoaded, because it fills headline, which
                                // is passed on in the same call.
                                parseVideoList(response3);
                                // a, b and c are the first three parsed items, or all null when
                                // fewer than three parsed.
                                News a = list.size() > 2 ? list.get(0) : null;
                                News b = list.size() > 2 ? list.get(1) : null;
                                News c = list.size() > 2 ? list.get(2) : null;
                                // A new empty News is passed as the last argument on every
                                // successful load; nothing here fills it.
                                News news = new News();
                                // Delivers all results at once; offset is echoed back so the
                                // receiver can tell which page this is.
                                callback.onNewsLoaded(list, headline, a, b, c,
                                        offset, firstImgUrl, firstTitle, newsIds,news);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String response) {
                // Only this first request forwards its failure to the caller's callback, with the
                // same "network error" prefix used for null bodies.
                super.onFailure(response);
                callback.onFailure("获取数据异常（网络异常）" + response);
            }
        });

    }

    /**
     * With a keyword, chains four requests: search results, the column feed, detail totals, then
     * videos. With a null or empty keyword it loads the plain column feed (20 items) through three
     * requests, like fetchColumnNews.
     */
    @Override
    public void searchNews(final String keyword, final String baseDetailUrl, final String sortUrl, final String detailTotalUrl, final String channelId,
                              final int offset, int searchOffset, final NewsCallback callback) {
        if (!TextUtils.isEmpty(keyword)) {
            HttpClient httpClient = new HttpClient();
            // Search results come from recommendUrl sorted by publish_time descending, 10 per
            // page, paged by searchOffset rather than offset; the keyword is URI-encoded, so a
            // space becomes "%20".
            httpClient.request(ApiUrls.recommendUrl + "&sort_field=publish_time&sort_type=desc&keywords=" + Uri.encode(keyword) + "&count=" + 10 +
                    "&column_id=" + channelId + "&offset=" + searchOffset, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.d("==","获取数据："+response);

                    //网络异常
                    if (response == null || response.equals("null")) {
                        callback.onFailure("获取数据异常（网络异常）" + response);
                        return;
                    }

                    // Both the search parse and the following feed parse append to this one list,
                    // so search items always come first.
                    final List<News> list1 = new ArrayList<News>();
                    parseNewsList(list1, channelId, true, response, false);
                final HttpClient httpClient1 = new HttpClient();
                    // Second stage: up to 10 items of the column feed at the caller's offset,
                    // appended after the search results.
                    httpClient1.request(baseDetailUrl+ "&count="+10+"&column_id="+channelId+"&offset="+offset, new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            Log.d("==","获取数据："+response);

                            //网络异常
                            if (response == null || response.equals("null")) {
                                callback.onFailure("获取数据异常（网络异常）" + response);
                                return;
                            }

                            // Appends to list1. For example, 10 search hits plus 10 feed items
                            // give 20 entries, and a, b and c below are then all search hits.
                            parseNewsList(list1, channelId, true, response, false);
                            HttpClient httpClient1 = new HttpClient();
                            httpClient1.request(detailTotalUrl, new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String response) throws JSONException, ParseException {
                                    //网络异常
                                    if (response == null || response.equals("null")) {
                                        callback.onFailure("获取数据异常（网络异常）" + response);
                                        return;
                                    }
                                    JSONArray jsonArray = new JSONArray(response);
                                    final List<String> firstImgUrl = new ArrayList<>();
                                    final List<String> firstTitle = new ArrayList<>();
                                    final List<News> newsIds = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        News item = new News();
                                        item.setId(object.getString("id"));
                                        // Unlike the other two detail loops, the flags are copied
                                        // here exactly as sent, with no "0" defaults.
                                        item.setIs_have_video(object.getString("is_have_video").toString());
                                        item.setIs_have_content_video(object.getString("is_have_content_video"));
                                        newsIds.add(item);
                                        try {
                                            JSONObject obj = object.getJSONObject("indexpic");
                                            String s = obj.getString("host").toString() + obj.getString("dir").toString() +
                                                    obj.getString("filepath").toString() + obj.getString("filename").toString();
                                            firstImgUrl.add(s);
                                        } catch (Exception e) {
                                            // An empty string keeps firstImgUrl aligned with
                                            // newsIds and firstTitle when indexpic cannot be read.
                                            firstImgUrl.add("");
                                        }
                                        firstTitle.add(object.getString("title"));
                                    }
                                    HttpClient httpClient2 = new HttpClient();
                                    // The video request always asks for offset 0 here, whatever
                                    // page of search results is being loaded.
                                    httpClient2.request(sortUrl + "&offset=0&sort_id=2", new HttpClient.HttpCallback() {
                                        @Override
                                        public void onSuccess(String response) throws JSONException {
                                            //网络异常
                                            if (response == null || response.equals("null")) {
                                                callback.onFailure("获取数据异常（网络异常）" + response);
                                                return;
                                            }
                                            parseVideoList(response);
                                            // The first three entries come from the combined list,
                                            // search results first; all null when it has fewer.
                                            News a = list1.size() > 2 ? list1.get(0) : null;
                                            News b = list1.size() > 2 ? list1.get(1) : null;
                                            News c = list1.size() > 2 ? list1.get(2) : null;
                                            // Fresh empty News, as in fetchColumnNews.
                                            News news = new News();
                                            callback.onNewsLoaded(list1, headline, a, b, c,
                                                    offset, firstImgUrl, firstTitle, newsIds, news);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure(String response) {
                            // Failure of the second-stage feed request reaches the caller with the
                            // same prefix.
                            super.onFailure(response);
                            callback.onFailure("获取数据异常（网络异常）" + response);
                        }
                    });



                }

                @Override
                public void onFailure(String response) {
                    // Failure of the search request reaches the caller with the same prefix.
                    super.onFailure(response);
                    callback.onFailure("获取数据异常（网络异常）" + response);
                }
            });
        } else {
            // Built before the request so the inner callbacks can share it; this branch uses count
            // 20 and never sends a keyword.
            final List<News> list = new ArrayList<News>();
            HttpClient httpClient = new HttpClient();
            String url = baseDetailUrl+"&count="+20+"&column_id="+channelId+"&offset="+offset;
            httpClient.request(url, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    //网络异常
                    if (response == null || response.equals("null")) {
                        callback.onFailure("获取数据异常（网络异常）" + response);
                        return;
                    }
                    Log.d("==", "新闻 20条 获取数据：" + response);
                    parseNewsList(list, channelId,false, response,false);
                    HttpClient httpClient1 = new HttpClient();
                    httpClient1.request(detailTotalUrl, new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException, ParseException {
                            //网络异常
                            if (response == null || response.equals("null")) {
                                callback.onFailure("获取数据异常（网络异常）" + response);
                                return;
                            }
                            JSONArray jsonArray = new JSONArray(response);
                            final List<String> firstImgUrl = new ArrayList<>();
                            final List<String> firstTitle = new ArrayList<>();
                            final List<News> newsIds = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                News news = new News();
                                news.setId(object.getString("id").toString());

                                // The flag rule differs from fetchColumnNews: when only
                                // is_have_content_video is "1", just that flag is set and
                                // is_have_video keeps whatever default News has.
                                if (object.getString("is_have_video").toString().equals("1")) {
                                    news.setIs_have_video(object.getString("is_have_video").toString());
                                } else if (object.getString("is_have_content_video").toString().equals("1")) {
                                    news.setIs_have_content_video(object.getString("is_have_content_video"));
                                } else {
                                    news.setIs_have_video("0");
                                    news.setIs_have_content_video("0");
                                }
                                // Added before the image lookup so an image failure cannot drop an
                                // id; firstImgUrl and firstTitle stay index-aligned with newsIds.
                                newsIds.add(news);
                                try {
                                    JSONObject obj = object.getJSONObject("indexpic");
                                    String s = obj.getString("host").toString() + obj.getString("dir").toString() +
                                            obj.getString("filepath").toString() + obj.getString("filename").toString();
                                    firstImgUrl.add(s);
                                } catch (Exception e) {
                                    firstImgUrl.add("");
                                }
                                firstTitle.add(object.getString("title"));
                            }
                            HttpClient httpClient2 = new HttpClient();
                            // As in the keyword branch, the video request always asks for offset
                            // 0.
                            httpClient2.request(sortUrl + "&offset=0&sort_id=2", new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String response) throws JSONException {
                                    //网络异常
                                    if (response == null || response.equals("null")) {
                                        callback.onFailure("获取数据异常（网络异常）" + response);
                                        return;
                                    }
                                    parseVideoList(response);
                                    // The first three parsed items, or all null when fewer parsed.
                                    News a = list.size() > 2 ? list.get(0) : null;
                                    News b = list.size() > 2 ? list.get(1) : null;
                                    News c = list.size() > 2 ? list.get(2) : null;
                                    News news = new News();
                                    callback.onNewsLoaded(list, headline, a, b, c,
                                            offset, firstImgUrl, firstTitle, newsIds, news);
                                }
                            });

                        }
                    });
                }

                @Override
                public void onFailure(String response) {
                    super.onFailure(response);
                    callback.onFailure("获取数据异常（网络异常）" + response);
                }
            });
        }

    }




    //新闻列表解析
    private void parseNewsList (List<News> list,String type,boolean isSearch,String response,boolean isTotal) throws JSONException {
        // Parses one JSON array body and appends a News per usable element to list, tagging each
        // with type as its channel. An element that throws while being filled is logged and
        // skipped, so the list can end up shorter than the array.
        try {
            // A body that is not an array is logged and rethrown in the catch at the end, failing
            // the calling stage.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                News news = new News();
                JSONObject object = null;
                try {
                    object = (JSONObject) jsonArray.get(i);
                }catch (JSONException e) {
                    Log.d("==","组装数据错误，转化类型错误："+e.toString());
                    e.printStackTrace();
                }
                // Every exception from here to the end of the element, including a bad number or a
                // missing key, is caught below, and the element is dropped while the loop goes on.
                try {
                    // Counts are stored as display text with a suffix, so a comment_num of 12
                    // becomes "12评".
                    news.setComment_num(object.getString("comment_num") + "评");
                    news.setChannel(type);
                    news.setId(object.getString("id").toString());
                    // A non-empty subtitle wins over title; a missing or "" subtitle falls back to
                    // title.
                    if (object.has("subtitle")&&!object.getString("subtitle").equals("")){
                        news.setTitle(object.getString("subtitle").toString());
                    }else {
                        news.setTitle(object.getString("title").toString());
                    }
                    news.setContent(object.getString("brief").toString());
                    news.setOutlink(object.getString("outlink").toString());

                    // 创建SimpleDateFormat对象，并指定日期时间格式
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // An unparseable create_time is only printed: the item keeps no time but is
                    // still added.
                    try {
                        // 将日期时间字符串解析为Date对象
                        Date date = sdf.parse(object.getString("create_time").toString());

                        // 将Date对象转换为Calendar对象
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        // 从Calendar对象获取月份、日期、小时和分钟
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1; // 月份是从0开始的，所以要加1
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);

                        // Only month and day are shown, without zero padding: month index 2 and
                        // day 5 give "3-5".
                        news.setTime(month+"-"+day);
                    } catch (ParseException e) {
                        // 解析失败时的异常处理
                        e.printStackTrace();
                    }

                    news.setIs_have_video(object.getString("is_have_video").toString());
                    // click_num is used twice: as display text with a "阅" suffix here, and as an
                    // integer for the hot flag below.
                    news.setRead(object.getString("click_num").toString() + "阅");


                    // Strictly greater than 150: 151 clicks gives "1" and 150 gives "0". A
                    // click_num that is not an integer throws and drops the item.
                    if (Integer.parseInt(object.getString("click_num").toString()) > 150) {
                        news.setIsHot("1");
                    } else {
                        news.setIsHot("0");
                    }
                    //判断是否单图多图
                    Object json = new JSONTokener(object.get("indexpic").toString()).nextValue();
                    // The layout type is chosen from the indexpic shape (object or array) and from
                    // childs_data. An indexpic that tokenizes to neither an object nor an array
                    // adds nothing, so the item is silently left out.
                    if (object.getString("is_have_content_video").toString().equals("1")) {
                        // When a content video exists and indexpic is a single object, the item
                        // shows that image as type "2", with status "1" and is_have_video forced
                        // to "1".
                        if (json instanceof JSONObject) {
                            JSONObject obj = object.getJSONObject("indexpic");
                            String imgUrl = obj.getString("host").toString() + obj.getString("dir").toString() +
                                    obj.getString("filepath").toString() + obj.getString("filename").toString();
                            news.setClassImg(imgUrl);
                            if (object.getString("is_have_content_video").equals("0")) {
                                news.setIs_have_content_video("0");
                                news.setStatus("0");
                                news.setType("2");
                            } else {
                                news.setIs_have_video("1");
                                news.setStatus("1");
                                news.setType("2");
                            }
                            list.add(news);
                        } else if (json instanceof JSONArray) {
                            news.setStatus("0");
                            news.setClassImg("");
                            news.setType("5");
                            list.add(news);
                        }
                    } else {
                        // childs_data is compared as text, so an empty string selects the
                        // single-image rules; the content-video flag then picks type "2" (status
                        // "0") or type "1" (status "1").
                        if (object.get("childs_data").toString().equals("")) {
                            if (json instanceof JSONObject) {
                                JSONObject obj = object.getJSONObject("indexpic");
                                String imgUrl = obj.getString("host").toString() + obj.getString("dir").toString() +
                                        obj.getString("filepath").toString() + obj.getString("filename").toString();
                                news.setClassImg(imgUrl);
                                if (object.getString("is_have_content_video").equals("0")) {
                                    news.setStatus("0");
                                    news.setType("2");
                                } else {
                                    news.setStatus("1");
                                    news.setType("1");
                                }
                                list.add(news);
                            } else if (json instanceof JSONArray) {
                                news.setStatus("0");
                                news.setClassImg("");
                                news.setType("5");
                                list.add(news);
                            }
                        } else {
                            // A non-empty childs_data that is not an array throws here and the
                            // item is dropped.
                            JSONArray array = object.getJSONArray("childs_data");
                            List<String> list1 = new ArrayList<>();
                            // Three or more children make a type "3" item with the first three
                            // image URLs; for example, 5 children use children 0 to 2. With 1 or 2
                            // children it falls back to the indexpic rules.
                            if (array.length() >= 3){
                                for (int j =0;j<3;j++){
                                    JSONObject obj = (JSONObject) array.get(j);
                                    String imgUrl1 = obj.getString("host").toString()+obj.getString("dir").toString()+
                                            obj.getString("filepath").toString()+obj.getString("filename").toString();
                                    list1.add(imgUrl1);
                                }
                                news.setStatus("0");
                                news.setType("3");
                                news.setImgs(list1);
                                list.add(news);
                            }
                            else {
                                if (json instanceof JSONObject) {
                                    JSONObject obj = object.getJSONObject("indexpic");
                                    String imgUrl = obj.getString("host").toString() + obj.getString("dir").toString() +
                                            obj.getString("filepath").toString() + obj.getString("filename").toString();
                                    news.setClassImg(imgUrl);
                                    if (object.getString("is_have_content_video").equals("0")) {
                                        news.setStatus("0");
                                        news.setType("2");
                                    } else {
                                        news.setStatus("1");
                                        news.setType("1");
                                    }
                                    list.add(news);
                                } else if (json instanceof JSONArray) {
                                    news.setStatus("0");
                                    news.setClassImg("");
                                    news.setType("5");
                                    list.add(news);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Logs and skips only this element; earlier items already in list stay there.
                    Log.d("==","组装数据错误："+e.toString());
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.d("==","组装数据错误，列表错误："+e.toString());
            e.printStackTrace();
            // Rethrown so the calling onSuccess stops before any later request is sent.
            throw e;
        }
    }

    /**
     * Builds the video list for headline. A response that is not a JSON array throws out to the
     * calling onSuccess, and headline is then left unchanged.
     */
    private void parseVideoList(String response) throws JSONException {
        List<Dianshi> list = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        // Each element becomes one Dianshi; an element that throws inside the try is logged and
        // left out.
        for (int i = 0;i<jsonArray.length();i++){
            Dianshi videoEnty = new Dianshi();
            JSONObject object = (JSONObject) jsonArray.get(i);
            List<String> imgs = new ArrayList<>();
            try {
                videoEnty.setId(object.getString("id").toString());
                videoEnty.setTitle(object.getString("title").toString());
                // The current time is formatted with the same pattern as create_time, and both
                // strings go to formatRelativeTime to produce the displayed time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStr = sdf.format(new Date());
                TimeFormatter timeFormatter = new TimeFormatter();
                videoEnty.setTime(timeFormatter.formatRelativeTime(dateStr,object.getString("create_time").toString()));
                // An avatar object supplies the image URL; an avatar array leaves the image unset.
                Object json = new JSONTokener(object.get("avatar").toString()).nextValue();
                if (json instanceof JSONObject){
                    JSONObject obj = object.getJSONObject("avatar");
                    String imgUrl = obj.getString("host").toString()+obj.getString("dir").toString()+
                            obj.getString("filepath").toString()+obj.getString("filename").toString();
                    videoEnty.setClassImage(imgUrl);
                }else if (json instanceof JSONArray){

                }
                // A videolog of 1 replaces any avatar image with the indexpic image. That URL is
                // built from file_path and file_name, not the filepath and filename keys used for
                // news items. A missing videolog key or a non-integer value drops the item.
                Object obj1 = object.get("videolog");
                if (!obj1.toString().equals("null") && Integer.parseInt(obj1.toString()) == 1) {
                    JSONObject obj = object.getJSONObject("indexpic");
                    String imgUrl = obj.getString("host").toString() + obj.getString("dir").toString() +
                            obj.getString("file_path").toString() + obj.getString("file_name").toString();
                    videoEnty.setClassImage(imgUrl);
                }
                // Stored as the raw click_num, without the "阅" suffix added to news items.
                videoEnty.setRead(object.getString("click_num").toString());
                videoEnty.setStatus("0");
                list.add(videoEnty);
            }
            catch (Exception e){
                Log.d("==", "首页 e："+e.toString());
                e.printStackTrace();
            }
        }
        // Replaces the previous video list even when every element failed and list is empty; the
        // type "4" marks headline as the video entry.
        headline.setVideoList(list);
        headline.setType("4"); // 视频
    }



}

/*
 * Runs a keyword search and converts each returned entry into a News item, choosing type and
 * status codes from its pictures and video flag. The query is the caller's url plus keywords,
 * channel as column_id, offset, a fixed count of 20 and ascending sort. Each entry is filled with
 * id, title, brief, link, formatted time, read count and hot flag. It is then routed by three
 * tests in order: content video, empty childs_data, and at least three childs_data images. The
 * list goes back through onResult and problems go back as messages through onError.
 */
package com.example.sdtz.smapull.api.search;

import android.util.Log;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;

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

public class NewsSearchClient implements NewsSearch {

    @Override
    public void search(String url, final String channel, String keywords, final int offset, final NewsSearchCallback callback){
        Log.d("==", "本地：" + channel + "::" + ApiUrls.recommendUrl+"&keywords="+keywords+"&count=20&column_id=" + channel + "&offset=" + offset + "&sort_type=asc");
        HttpClient httpclient = new HttpClient();
        // keywords is appended without URL encoding, so a space or & in it reaches the query
        // as-is. Every parameter starts with &, so url must already contain a query part.
        String url2 = url + "&keywords=" + keywords + "&count=20&column_id=" + channel + "&offset=" + offset + "&sort_type=asc";
        httpclient.request(url2, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                try{
                    // This outer try covers reading the whole reply, while the per-item try below
                    // catches failures in one entry so the loop can go on with the rest.
                    List<News> newsList = new ArrayList<>();
                    JSONArray arrayNews = null;
                    JSONObject jsonNews = null;
                    arrayNews = new JSONArray(result);
                    //获取信息
                    for (int i = 0;i < arrayNews.length();i++){
                        // A News is created for every entry but joins the list only in branches
                        // that call add. An indexpic that parses to neither an object nor an
                        // array, such as a plain string, leaves the entry out.
                        News news = new News();
                        jsonNews = null;
                        // If get throws, jsonNews stays null and the first getString below raises
                        // NullPointerException, which the per-item catch reports.
                        try {
                            jsonNews = (JSONObject)arrayNews.get(i);
                        } catch (JSONException jsonException) {
                            Log.d("==","组装数据错误，转化类型错误："+jsonException.toString());
                            jsonException.printStackTrace();
                        }
                        try{
                            //保存数据
                            news.setChannel(channel);
                            news.setId(jsonNews.getString("id").toString());
                            news.setTitle(jsonNews.getString("title").toString());
                            news.setContent(jsonNews.getString("brief").toString());
                            news.setOutlink(jsonNews.getString("outlink").toString());
                            // create_time must match yyyy-MM-dd HH:mm:ss. It is shown as
                            // month-day, two spaces, then hour:minute, with only the minute
                            // zero-padded: month 3, day 5, hour 9, minute 7 give "3-5  9:07".
                            // Calendar.MONTH is zero-based, hence the +1.
                            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date date = simpleDate.parse(jsonNews.getString("create_time").toString());
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                int year  = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH)+1;
                                int day   = cal.get(Calendar.DATE);
                                int hour  = cal.get(Calendar.HOUR_OF_DAY);
                                int minute= cal.get(Calendar.MINUTE);
                                if(minute < 10)
                                    news.setTime( month + "-" + day + "  " + hour + ":0" + minute);
                                else
                                    news.setTime( month + "-" + day + "  " + hour + ":" + minute);
                            } catch (ParseException pE) {
                                // An unparsable time only leaves the time unset; the rest of the
                                // entry is still processed.
                                Log.d("==","组装数据错误，转化类型错误："+pE.toString());
                                pE.printStackTrace();
                            }
                            news.setIs_have_video(jsonNews.getString("is_have_video").toString());
                            // The same click_num is parsed as an int; a non-numeric count throws
                            // NumberFormatException and the per-item catch drops the entry.
                            news.setRead(jsonNews.getString("click_num").toString() + "阅");
                            int isHot = Integer.parseInt(jsonNews.getString("click_num").toString());
                            // Hot means more than 150 clicks: 150 gives "0" and 151 gives "1".
                            if (isHot <= 150) {
                                news.setIsHot("0");
                            } else {
                                news.setIsHot("1");
                            }
                            //进行分类
                            Object json = new JSONTokener(jsonNews.get("indexpic").toString()).nextValue();
                            //处理视频内容
                            if (jsonNews.getString("is_have_content_video").toString().equals("1")){
                                // This branch is reached only when is_have_content_video is "1".
                                // indexpic is re-parsed from its string form to learn its shape.
                                // An object gives the joined host + dir + filepath + filename URL,
                                // with video and status set to "1" and type "2". An array gives an
                                // empty image and type "5".
                                if (json instanceof JSONObject){
                                    JSONObject jsonObject_indexpic = jsonNews.getJSONObject("indexpic");
                                    news.setClassImg(jsonObject_indexpic.getString("host").toString() +
                                            jsonObject_indexpic.getString("dir").toString() +
                                            jsonObject_indexpic.getString("filepath").toString() +
                                            jsonObject_indexpic.getString("filename").toString());
                                    if (jsonNews.getString("is_have_content_video").equals("0")){
                                        news.setIs_have_video("0");
                                        news.setStatus("0");
                                        news.setType("2");
                                    } else {
                                        news.setIs_have_video("1");
                                        news.setStatus("1");
                                        news.setType("2");
                                    }
                                    newsList.add(news);
                                } else if (json instanceof JSONArray){
                                    news.setStatus("0");
                                    news.setClassImg("");
                                    news.setType("5");
                                    newsList.add(news);
                                }
                                // continue keeps video entries out of the gallery tests below,
                                // even when they carry childs_data.
                                continue;
                            }
                            //判斷是否是組圖
                            if (jsonNews.get("childs_data").toString().equals("")) {
                                // childs_data equal to an empty string marks a single-picture
                                // entry. An object indexpic gives type "2" with status "0" when
                                // is_have_content_video is "0", and otherwise type "1" with status
                                // "1". An array indexpic gives type "5".
                                if (json instanceof JSONObject){
                                    JSONObject jsonObject_indexpic = jsonNews.getJSONObject("indexpic");
                                    news.setClassImg(jsonObject_indexpic.getString("host").toString() +
                                            jsonObject_indexpic.getString("dir").toString() +
                                            jsonObject_indexpic.getString("filepath").toString() +
                                            jsonObject_indexpic.getString("filename").toString());
                                    if (jsonNews.getString("is_have_content_video").equals("0")){
                                        news.setStatus("0");
                                        news.setType("2");
                                    } else {
                                        news.setStatus("1");
                                        news.setType("1");
                                    }
                                    newsList.add(news);
                                } else if (json instanceof JSONArray){
                                    news.setStatus("0");
                                    news.setClassImg("");
                                    news.setType("5");
                                    newsList.add(news);
                                }
                            } else {
                                //获取三张组图
                                JSONArray imgsJson = jsonNews.getJSONArray("childs_data");
                                // A non-empty childs_data must be a JSON array, or getJSONArray
                                // throws and the per-item catch drops the entry. Only the first
                                // three images are used, each joined like the index picture.
                                List<String> imgs = new ArrayList<String>();
                                // With fewer than three images the entry falls back to the
                                // single-picture rules, classified by its index picture.
                                if (imgsJson.length() >= 3){
                                    JSONObject jsonObject = null;
                                    for (int j = 0;j < 3;j++){
                                        jsonObject = (JSONObject)imgsJson.get(j);
                                        imgs.add(jsonObject.getString("host").toString() +
                                                jsonObject.getString("dir").toString() +
                                                jsonObject.getString("filepath").toString()+
                                                jsonObject.getString("filename").toString());
                                    }
                                    // Three-image entries get type "3", status "0" and the image
                                    // list, but no class image.
                                    news.setStatus("0");
                                    news.setType("3");
                                    news.setImgs(imgs);
                                    newsList.add(news);
                                } else {
                                    if (json instanceof JSONObject){
                                        JSONObject jsonObject_indexpic = jsonNews.getJSONObject("indexpic");
                                        news.setClassImg(jsonObject_indexpic.getString("host").toString() +
                                                jsonObject_indexpic.getString("dir").toString() +
                                                jsonObject_indexpic.getString("filepath").toString() +
                                                jsonObject_indexpic.getString("filename").toString());
                                        if (jsonNews.getString("is_have_content_video").equals("0")){
                                            news.setStatus("0");
                                            news.setType("2");
                                        } else {
                                            news.setStatus("1");
                                            news.setType("1");
                                        }
                                        newsList.add(news);
                                    } else if (json instanceof JSONArray){
                                        news.setStatus("0");
                                        news.setClassImg("");
                                        news.setType("5");
                                        newsList.add(news);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // onError here covers this entry only and the loop continues, so the
                            // callback can receive onError and then onResult with the entries that
                            // succeeded.
                            Log.d("==","组装数据错误："+e.toString());
                            e.printStackTrace();
                            callback.onError("获取政务信息异常："+e.toString());
                        }
                    }
                    //返回数据
                    callback.onResult(newsList);
                } catch (JSONException e) {
                    // Reached when the reply is not a JSON array; onError is then sent instead of
                    // onResult.
                    Log.d("==","组装数据错误，列表错误："+e.toString());
                    e.printStackTrace();
                    callback.onError("组装数据错误，列表错误");
                }
            }

            @Override
            public void onFailure(String strResult) {
                super.onFailure(strResult);
                callback.onError("获取政务信息异常："+strResult);
            }
        });
    }
}

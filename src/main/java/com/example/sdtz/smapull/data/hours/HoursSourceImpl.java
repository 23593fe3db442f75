/*
 * Fetches one page of the member's own contributions and turns each JSON record into an Hours
 * entity for a HoursCallback. The HttpClient callback parses the returned array record by record.
 * Text fields are copied, the creation time is made relative to now, and image parts are joined
 * into full URLs. An empty array goes to onError instead of arriving as an empty list, and HTTP
 * failures are passed on unchanged.
 */
package com.example.sdtz.smapull.data.hours;

import com.example.sdtz.smapull.Enty.Hours;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.Tool.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HoursSourceImpl implements HoursSource{
    @Override
    public void loadHours(String accesstoken, String member_id, int firstVisit, final HoursCallback callback) {
        HttpClient httpClient=new HttpClient();
        httpClient.request(ApiUrls.contributeShowSelfUrl + "&user_id=" + member_id + "&access_token=" + accesstoken +
                "&offset=" + firstVisit+"&_member_id="+member_id, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) throws JSONException {
                JSONArray akdata = new JSONArray(s);
                List<Hours> list = new ArrayList<>();
                // An empty page ends paging: the caller gets an error message, and onLoaded is not
                // called for it.
                if (akdata.length() == 0) {
                    callback.onError("无更多数据");
                } else {
                    for (int i = 0; i < akdata.length(); i++) {
                        Hours baseEnity = new Hours();
                        JSONObject akinfo = (JSONObject) akdata.get(i);
                        List<String> listImg = new ArrayList<String>();
                        // A record that throws anywhere in this block reports onError and is left
                        // out, but the loop goes on. So one response can produce onError calls and
                        // also a final onLoaded with the remaining records.
                        try {
                            baseEnity.setId(akinfo.getString("id").toString());
                            baseEnity.setTitle(akinfo.getString("title").toString());
                            // TimeFormatter gets the current time as a yyyy-MM-dd HH:mm:ss string
                            // along with create_time as sent, and its relative text is stored in
                            // place of the raw time.
                            String timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            String createTime = new TimeFormatter().formatRelativeTime(timeNow, akinfo.getString("create_time").toString());
                            baseEnity.setCreate_time(createTime);
                            // The avatar is parsed again from its text so its kind can be tested;
                            // only a JSON object yields a picture URL, and other values that parse
                            // leave userPic unset.
                            Object obj = new JSONTokener(akinfo.get("avatar").toString()).nextValue();
                            if (obj instanceof JSONObject) {
                                JSONObject avatar = akinfo.getJSONObject("avatar");
                                // The four parts are joined with no separator, so host "h/", dir
                                // "d/", filepath "p/" and filename "f.jpg" give "h/d/p/f.jpg".
                                String userPic = new StringBuilder()
                                        .append(avatar.getString("host").toString())
                                        .append(avatar.getString("dir").toString())
                                        .append(avatar.getString("filepath").toString())
                                        .append(avatar.getString("filename").toString()).toString();
                                baseEnity.setUserPic(userPic);
                            }
                            baseEnity.setCommon(akinfo.getString("comm_num").toString());
                            baseEnity.setClick(akinfo.getString("click_num").toString());
                            baseEnity.setUserName(akinfo.getString("user_name").toString());
                            baseEnity.setContent((akinfo.getString("brief").toString()));
                            Object isVideo = akinfo.get("videolog");
                            // A JSON null videolog reads as the text "null"; only a value that
                            // parses to 1 marks the item as video, and a non-numeric value throws
                            // into the catch below.
                            if (!isVideo.toString().equals("null")) {
                                if (Integer.parseInt(isVideo.toString()) == 1) {
                                    baseEnity.setVideoLogo("1");
                                    // The video cover comes from indexpic, whose keys are
                                    // file_path and file_name with underscores, unlike the avatar
                                    // and pics objects.
                                    JSONObject videoPic = akinfo.getJSONObject("indexpic");
                                    String videoUrl = videoPic.getString("host").toString()
                                            + videoPic.getString("dir").toString()
                                            + videoPic.getString("file_path").toString()
                                            + videoPic.getString("file_name").toString();
                                    baseEnity.setVideoUrl(videoUrl);
                                }
                            }
                            //获取Content[]图片
                            Object pics = akinfo.get("pics");
                            if (pics == null || pics.toString().equals("null")) {
                                //没有图片
                            } else {
                                JSONArray pictures = akinfo.getJSONArray("pics");
                                for (int j = 0; j < pictures.length(); j++) {
                                    JSONObject pictures1 = (JSONObject) pictures.get(j);
                                    String pictureUrl = new StringBuilder()
                                            .append(pictures1.getString("host").toString())
                                            .append(pictures1.getString("dir").toString())
                                            .append(pictures1.getString("filepath").toString())
                                            .append(pictures1.getString("filename").toString()).toString();
                                    listImg.add(pictureUrl);
                                }
                            }

                            baseEnity.setType("0");
                            // The list is stored as its toString text, so two URLs become "[a, b]"
                            // and no pictures become "[]".
                            baseEnity.setContentPics(listImg.toString());
                            list.add(baseEnity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError("获取数据异常：" + e.toString());
                        }
                    }
                    callback.onLoaded(list);
                }
            }
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.onError(s);
            }
        });
    }
}

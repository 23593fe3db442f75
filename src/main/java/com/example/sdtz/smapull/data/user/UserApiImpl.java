/*
 * Loads a member profile and posts forms, reporting both through a UserCallback. fetchProfile
 * reads the response as either an error object or an array of member records and stores each
 * record's fields in instance fields. It then chains two contribution-count requests and adds
 * their totals before calling onProfileLoaded. postForm sends the form and passes back either
 * ErrorText or the data and msg fields.
 */
package com.example.sdtz.smapull.data.user;

import android.text.TextUtils;
import android.util.Log;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserApiImpl implements UserApi {
    /**
     * These fields carry profile values from the outer response into the nested count callbacks,
     * where they are read when onProfileLoaded is finally called.
     */
    private String bindMobile;//是否绑定手机号
    private String avatarUrl;//头像链接
    private String nickName;//昵称
    private String credit;//积分值
    private String rank;
    private String memberId;//会员ID
    private String remark;

    @Override
    public void fetchProfile(String url, final UserCallback callback) {
        HttpClient httpClient = new HttpClient();
        httpClient.request(url, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) throws JSONException {
                Log.d("==", s);
                // An ErrorText object is told from a data array before the array is read.
                Object errorText = new JSONTokener(s).nextValue();
                if (errorText instanceof JSONObject) {
                    // getString throws when the object has no ErrorText key, and that
                    // JSONException leaves onSuccess instead of reaching onError.
                    String ErrorText = new JSONObject(s).getString("ErrorText").toString();
                    if (ErrorText != null) {
                        callback.onError(ErrorText);
                    }
                    return;
                }
                // At this point the text is known to be an array, since an object returned above.
                JSONArray akdata = new JSONArray(s);
                try {
                    for (int i = 0; i < akdata.length(); i++) {
                        if (errorText instanceof JSONArray) {
                            JSONObject akinfo = (JSONObject) akdata.get(i);
                            bindMobile = akinfo.getString("is_bind_mobile");//是否绑定手机号
                            memberId = akinfo.getString("member_id").toString();//会员ID
                            //获取用户头像
                            if (TextUtils.isEmpty(akinfo.get("avatar").toString()) || akinfo.getString("avatar").equals("[]")) {
                                //没有头像
                                avatarUrl = "no";
                            } else {
                                // This branch runs when avatar is neither empty nor "[]"; those
                                // two cases store the marker "no" instead of a URL. Here the four
                                // parts are joined with no separator.
                                JSONObject avatar_url = akinfo.getJSONObject("avatar");
                                String url = avatar_url.getString("host").toString() +
                                        avatar_url.getString("dir").toString() +
                                        avatar_url.getString("filepath").toString() +
                                        avatar_url.getString("filename").toString();
                                avatarUrl = url;
                            }
                            //获取用户昵称
                            nickName = akinfo.getString("nick_name").toString();
                            //获取用户积分
                            JSONObject jf = akinfo.getJSONObject("credit");
                            // credit1 comes from the nested credit object, so a record without
                            // that object throws into the catch below.
                            credit = jf.getString("credit1").toString();
                            //获取投稿数量
                            new HttpClient().request(ApiUrls.contributeCountUrl + "&audit=1&user_id=" + akinfo.getString("member_id"), new HttpClient.HttpCallback() {
                                @Override
                                public void onSuccess(String s) throws JSONException {
                                    Log.d("==", s);
                                    // The audit=1 count is kept in this final local so the nested
                                    // audit=2 callback can add it to its own total.
                                    final JSONObject jsonObject = new JSONObject(s);
                                    new HttpClient().request(ApiUrls.contributeCountUrl + "&audit=2&user_id=" + akinfo.getString("member_id"), new HttpClient.HttpCallback() {
                                        @Override
                                        public void onSuccess(String s) throws JSONException {
                                            JSONObject jsonObject1 = new JSONObject(s);
                                            String total2 = jsonObject1.getString("total");
                                            // Both totals are parsed as integers and summed, so
                                            // "3" and "4" give "7", which reaches onProfileLoaded
                                            // as text; a non-numeric total throws
                                            // NumberFormatException out of this callback.
                                            int sum = Integer.valueOf(jsonObject.getString("total")) + Integer.valueOf(jsonObject1.getString("total"));
                                            // The shared fields are read now, so with several
                                            // records they hold whichever values were stored last
                                            // before this reply arrived.
                                            callback.onProfileLoaded(bindMobile, avatarUrl, nickName, credit, rank, memberId, String.valueOf(sum));
                                        }

                                        @Override
                                        public void onFailure(String s) {
                                            super.onFailure(s);
                                            // Each count request reports its own failure message,
                                            // and onProfileLoaded is not called.
                                            callback.onError("获取个人信息失败(获取积分)：" + s);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String s) {
                                    super.onFailure(s);
                                    callback.onError("获取个人信息失败(获取投稿)：" + s);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("获取个人信息失败：" + e.toString());
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.onError("获取个人信息失败（网络异常）：" + s);
            }
        });
    }

    @Override
    public void postForm(String url, Map params, final UserCallback callback) {
        HttpClient httpClient = new HttpClient();
        httpClient.post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String s) throws JSONException {
                Log.d("==", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // An ErrorText key sends its text to onError. Otherwise data and msg must both
                    // be present; a missing one throws into the catch and is reported as an error.
                    if (jsonObject.has("ErrorText")) {
                        String ErrorText = jsonObject.getString("ErrorText").toString();
                        callback.onError(ErrorText);
                    } else {
                        String data = jsonObject.getString("data");
                        String msg = jsonObject.getString("msg");
                        callback.onCheckInResult(data, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("签到异常：" + e.toString());
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                callback.onError("签到异常(网络异常)：" + s);
            }
        });
    }
}

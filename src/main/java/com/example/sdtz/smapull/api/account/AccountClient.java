/*
 * Implements the account operations as HTTP requests whose JSON replies are turned into
 * AccountCallback results. Each method appends its arguments to an ApiUrls base, sends the URL
 * with a new HttpClient, and answers only through the callback: onResult for a yes or no, and
 * onError for network failures, server error text or unreadable replies. A verification code is
 * requested only inside checkRegistered, after the number is found unbound; verifyCode and
 * register then take that code as an argument.
 */
package com.example.sdtz.smapull.api.account;

import android.net.Uri;
import android.util.Log;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountClient implements AccountApi {

    @Override
    public void checkRegistered(final String mobile, final AccountCallback callback){
        new HttpClient().request(ApiUrls.checkMobileBindUrl + mobile, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONArray statusarray = new JSONArray(result);
                // One outcome per array element: an empty array produces no callback, and several
                // elements each run their own check.
                for (int i = 0;i < statusarray.length();i ++){
                    JSONObject jsonObject = (JSONObject) statusarray.get(i);
                    String res = jsonObject.getString("is_bind");
                    // Only the string "0" counts as unbound; any other is_bind value is reported
                    // as already registered.
                    if (res.equals("0")){
                        Log.d("==","发送验证码");
                        new HttpClient().request(ApiUrls.sendCodeUrl + mobile, new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(String result) throws JSONException {
                                // Success is a substring test on the raw body, so any reply
                                // containing success counts, whatever its structure.
                                if (result.contains("success")){
                                    callback.onResult(true);
                                } else {
                                    callback.onResult(false);
                                }
                            }

                            @Override
                            public void onFailure(String strResult) {
                                super.onFailure(strResult);
                                callback.onError("网络异常："+strResult);
                            }
                        });
                    } else {
                        callback.onError(mobile + "该账号已注册");
                    }
                }
            }

            @Override
            public void onFailure(String strResult) {
                super.onFailure(strResult);
                callback.onError("验证号码异常（网络异常）："+strResult);
            }
        });
    }

    @Override
    public void verifyCode(final String mobile, String code, final AccountCallback callback){
        // Parameters are appended with a leading &, so the base URL must already hold a query;
        // mobile and code are not URL-encoded.
        final String fullUrl = ApiUrls.checkVerifyCodeUrl + "&mobile=" + mobile + "&verifycode=" + code;
        new HttpClient().request(fullUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Log.d("==","验证："+result);
                JSONArray statusarray = new JSONArray(result);
                for (int i = 0;i < statusarray.length();i ++){
                    JSONObject jsonObject = (JSONObject) statusarray.get(i);
                    // Only a result of "1" is a match; any other value reports false, and a
                    // missing result key throws out of onSuccess.
                    if (jsonObject.getString("result").toString().equals("1")){
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
            }
            @Override
            public void onFailure(String strResult) {
                super.onFailure(strResult);
                callback.onError("验证异常（网络异常）："+strResult);
            }
        });
    }

    @Override
    public void register(String phone, String pwd, String code,
                         String source, final AccountCallback callback){
        // Only the password goes through Uri.encode, so an & or = inside it cannot split the
        // query; phone, code and source are appended as given.
        String request = ApiUrls.registerUrl +
                "&member_name=" + phone +
                "&password=" + Uri.encode(pwd) +
                "&mobile_verifycode=" + code +
                "&type=" + source;
        new HttpClient().request(request, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                try{
                    //返回错误信息
                    Object conflictInfo = new JSONTokener(result).nextValue();
                    if (conflictInfo instanceof JSONObject){
                        JSONObject conflict = new JSONObject(result);
                        String error = conflict.getString("ErrorText").toString();
                        if (error != null){
                            callback.onError(error);
                        }
                    } else if(conflictInfo instanceof JSONArray){
                        //注册成功
                        JSONArray userJson = new JSONArray(result);
                        JSONObject userObj = null;
                        // Every getString requires its key; a missing field throws JSONException,
                        // which the catch turns into onError. onResult(true) follows only after
                        // all ten reads succeed.
                        for (int i = 0;i < userJson.length();i ++){
                            userObj = (JSONObject) userJson.get(i);
                            String mAccess_token = userObj.getString("access_token").toString();
                            String mEmail = userObj.getString("email").toString();
                            String mUser_nick = userObj.getString("member_name").toString();
                            String mMember_id = userObj.getString("member_id").toString();
                            String mNick_name = userObj.getString("nick_name").toString();
                            String mPlatform_id = userObj.getString("platform_id").toString();
                            String mCopywriting = userObj.getString("copywriting").toString();
                            String mCopywriting_credit = userObj.getString("copywriting_credit").toString();
                            String mGid = userObj.getString("gid").toString();
                            String mGradeid = userObj.getString("gradeid").toString();
                            callback.onResult(true);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    callback.onError("注册异常："+e.toString());
                }
            }
            @Override
            public void onFailure(String strResult) {
                super.onFailure(strResult);
                callback.onError("注册异常（网络异常）："+strResult);
            }
        });
    }
}

/*
 * Sends the sign-in form through HttpClient and turns the single answer into one view callback: an
 * error text, or the member's fields in one of two argument orders. login and submitProfile differ
 * only in which success callback is used.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.View.Login.LoginCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/** Posts the sign-in form (name and password, or a third-party profile) to loginUrl. */
public class LoginPresenter {
    private final LoginCallback view;

    public LoginPresenter(LoginCallback view) {
        this.view = view;
    }

    public void login(Map<String, String> params) {
        send(params, false);
    }

    public void submitProfile(Map<String, String> params) {
        send(params, true);
    }

    /** The server answers [member] on success, or {"ErrorText": ...}. */
    private void send(Map<String, String> params, final boolean oauth) {
        new HttpClient().post(ApiUrls.loginUrl, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String body) throws JSONException {
                // nextValue tells the two answer shapes apart by their first character: an object
                // is always treated as an error, and an array as a success.
                Object answer = new JSONTokener(body).nextValue();
                if (answer instanceof JSONObject) {
                    view.onLoginError(((JSONObject) answer).getString("ErrorText"));
                    return;
                }
                // Only the first member in the array is read.
                JSONObject member = ((JSONArray) answer).getJSONObject(0);
                if (oauth) {
                    // The third-party callback takes member_id before member_name and puts email
                    // last, unlike the plain one; all arguments are positional strings, so the
                    // order must match the view's parameters.
                    view.onOauthLoginSuccess(member.getString("is_bind_mobile"), member.getString("access_token"),
                            member.getString("member_id"), member.getString("member_name"), member.getString("email"));
                } else {
                    view.onLoginSuccess(member.getString("is_bind_mobile"), member.getString("access_token"),
                            member.getString("email"), member.getString("member_name"), member.getString("member_id"),
                            member.getString("nick_name"), member.getString("copywriting"), member.getString("mobile"));
                }
            }

            @Override
            public void onFailure(String message) {
                // Runs HttpClient's own failure handling before the view hears the message.
                super.onFailure(message);
                view.onLoginError(message);
            }
        });
    }
}

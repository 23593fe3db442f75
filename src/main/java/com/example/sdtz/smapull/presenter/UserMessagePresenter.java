/*
 * Sends both requests through UserApiImpl with itself as the callback, so a profile, a credit-post
 * result or an error from either comes back through the same three methods and goes straight to
 * the matching view method.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.View.UserMessage.UserMessageView;
import com.example.sdtz.smapull.data.user.UserApiImpl;
import com.example.sdtz.smapull.data.user.UserCallback;

import java.util.Map;

/** Loads the profile and posts credit changes for the user centre. */
public class UserMessagePresenter implements UserCallback {
    private final UserMessageView view;
    private final UserApiImpl userApi = new UserApiImpl();

    public UserMessagePresenter(UserMessageView view) {
        this.view = view;
    }

    public void request(String url) {
        userApi.fetchProfile(url, this);
    }

    public void post(String url, Map<String, String> params) {
        userApi.postForm(url, params, this);
    }

    @Override
    public void onProfileLoaded(String bindMobile, String avatarUrl, String nickName, String credit, String rank, String memberId, String count) {
        view.onUserInfoLoaded(bindMobile, avatarUrl, nickName, credit, rank, memberId, count);
    }

    @Override
    public void onCheckInResult(String data, String msg) {
        view.onCreditUpdate(data, msg);
    }

    @Override
    public void onError(String error) {
        view.onMessage(error);
    }
}

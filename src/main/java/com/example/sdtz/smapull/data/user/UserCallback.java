/*
 * Receives the results of user requests: profile fields, a check-in's data and message, or an
 * error; UserMessagePresenter passes each to its view.
 */
package com.example.sdtz.smapull.data.user;

public interface UserCallback {
    void onProfileLoaded(String bindMobile, String avatarUrl, String nickName, String credit, String rank, String memberId, String count);

    void onCheckInResult(String data, String msg);

    void onError(String error);
}

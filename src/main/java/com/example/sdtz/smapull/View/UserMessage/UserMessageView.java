/*
 * Callbacks for user data: the loaded profile fields, a credit change with its message, and plain
 * messages.
 */
package com.example.sdtz.smapull.View.UserMessage;

public interface UserMessageView {
    void onUserInfoLoaded(String isVerify, String avatar, String Username, String crdeit, String mobile, String memberId, String count);

    void onCreditUpdate(String crdeit, String msg);

    void onMessage(String msg);
}

/*
 * Reports a login outcome to its listener: onLoginSuccess carries eight member fields,
 * onOauthLoginSuccess carries five, and onLoginError carries the error text.
 */
package com.example.sdtz.smapull.View.Login;

public interface LoginCallback {
    void onLoginSuccess(String binding_mobile, String access_token, String email, String memberName, String memberId, String nick_name, String copywriting, String mobile);

    void onOauthLoginSuccess(String binding_mobile, String access_token, String memberId, String memberName, String email);

    void onLoginError(String error);
}

/*
 * Callback-based account operations: checking a mobile number, verifying a sent code, and
 * registering.
 */
package com.example.sdtz.smapull.api.account;

public interface AccountApi {

    void checkRegistered(String mobile, AccountCallback callback);

    void verifyCode(String mobile, String verify, AccountCallback callback);

    void register(String phone, String pwd, String code, String type, AccountCallback callback);

}

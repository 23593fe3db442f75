/*
 * Receives the outcome of an account request: a yes-or-no result, or an error text.
 */
package com.example.sdtz.smapull.api.account;

public interface AccountCallback {
    void onResult(boolean result);

    void onError(String error);
}

/*
 * Stand-in for Umeng's UMShareAPI (com.umeng.socialize), the third-party sign-in and share service,
 * which is not rebuilt here. It answers every sign-in and share as failed, unless a test's own call
 * to setAccount gave a platform an account: then that account's fields (uid, openid, accessToken,
 * name, iconurl, ...) are the answer of sign-in and profile, and sharing there succeeds.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests only: the account a platform answers with; null removes it. */
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            ACCOUNTS.remove(platform);
        } else {
            ACCOUNTS.put(platform, account);
        }
    }

    /**
     * Answers at once on the calling thread; the library opens the platform's sign-in and answers
     * later, through onActivityResult.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        answer(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        Map<String, String> account = ACCOUNTS.get(platform);
        if (account == null) {
            listener.onError(platform, action, new IllegalStateException(platform + " is not available"));
        } else {
            listener.onComplete(platform, action, new HashMap<>(account));
        }
    }

    public void share(Activity activity, SHARE_MEDIA platform, String title, String text, String url, String image, UMShareListener listener) {
        if (ACCOUNTS.containsKey(platform)) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new IllegalStateException(platform + " is not available"));
        }
    }

    /**
     * Empty in this stub; in the library it passes the platform's sign-in result on to the waiting
     * listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}

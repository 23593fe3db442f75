/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer), which is not served
 * here. The real one turns the player with the device; this one only holds the pair until released.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private Activity activity;
    private StandardGSYVideoPlayer player;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /**
     * Only drops the two references; no orientation listener was ever registered, so there is
     * nothing to unregister.
     */
    public void releaseListener() {
        activity = null;
        player = null;
    }
}

/*
 * Stand-in for GSYVideoPlayer's video manager (com.shuyu.gsyvideoplayer), which is not served here.
 * It keeps the one playing player, its list row and the player shown full screen.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class f_2 {
    private static final f_2 INSTANCE = new f_2();
    private StandardGSYVideoPlayer playing;
    private StandardGSYVideoPlayer fullScreen;
    private int playPosition = -1;

    /** The manager. */
    public static f_2 a() {
        return INSTANCE;
    }

    /** The list row of the playing player, -1 when nothing plays. */
    public int getPlayPosition() {
        return playPosition;
    }

    /** Releases every player: nothing plays and nothing is full screen afterwards. */
    public static void b() {
        if (INSTANCE.playing != null) {
            INSTANCE.playing.release();
        }
        INSTANCE.playing = null;
        INSTANCE.fullScreen = null;
        INSTANCE.playPosition = -1;
    }

    /** Leaves full screen when a player of this activity shows it; says whether it did. */
    public static boolean a(Activity activity) {
        StandardGSYVideoPlayer player = INSTANCE.fullScreen;
        if (player == null || player.getContext() != activity) {
            return false;
        }
        INSTANCE.fullScreen = null;
        return true;
    }

    /** Gives the activity's window its status bar back after full screen. */
    public static void a(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Called by a player that starts: the one playing before is released. */
    public void startPlaying(StandardGSYVideoPlayer player, int position) {
        if (playing != null && playing != player) {
            playing.release();
        }
        playing = player;
        playPosition = position;
    }

    public void setFullScreen(StandardGSYVideoPlayer player) {
        fullScreen = player;
    }
}

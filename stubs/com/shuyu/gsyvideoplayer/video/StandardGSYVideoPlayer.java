/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not
 * served here. No video is decoded: a tap on the player starts a clock that plays through
 * SIMULATED_LENGTH_MS and reports its progress in percent each second.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.f_2;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int SIMULATED_LENGTH_MS = 10000;
    private static final int TICK_MS = 1000;

    public interface ProgressListener {
        void onProgress(int percent);
    }

    private final Handler clock = new Handler(Looper.getMainLooper());
    private final FrameLayout thumbFrame;
    private final TextView titleView;
    private final TextView stateView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private ProgressListener progressListener;
    private String url;
    private int playPosition = -1;
    private int positionMs;
    private boolean playing;
    private boolean autoFullWithSize;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            positionMs = Math.min(positionMs + TICK_MS, SIMULATED_LENGTH_MS);
            if (progressListener != null) {
                progressListener.onProgress(positionMs * 100 / SIMULATED_LENGTH_MS);
            }
            if (positionMs < SIMULATED_LENGTH_MS) {
                clock.postDelayed(this, TICK_MS);
            } else {
                playing = false;
                stateView.setText("播放结束");
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbFrame = new FrameLayout(context);
        addView(thumbFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        backButton = new ImageView(context);
        backButton.setBackgroundColor(Color.DKGRAY);
        backButton.setContentDescription("返回");
        bar.addView(backButton, new LinearLayout.LayoutParams(64, 64));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setVisibility(GONE);
        bar.addView(titleView);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setText("播放");
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setBackgroundColor(Color.GRAY);
        fullscreenButton.setContentDescription("全屏");
        addView(fullscreenButton, new LayoutParams(64, 64, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayLogic();
            }
        });
    }

    /**
     * cacheWithPlay is ignored and the result only says whether url is non-null; the library uses
     * that flag to cache the video while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleView.setText(title);
        return url != null;
    }

    public void setThumbImageView(View thumb) {
        thumbFrame.removeAllViews();
        thumbFrame.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Stored but never read in this stub; in the library it lets full screen pick portrait or
     * landscape from the video's size.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    /** The list row this player stands in, reported by the manager while it plays. */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void startPlayLogic() {
        if (url == null || playing) {
            return;
        }
        f_2.a().startPlaying(this, playPosition);
        if (positionMs >= SIMULATED_LENGTH_MS) {
            positionMs = 0;
        }
        playing = true;
        thumbFrame.setVisibility(GONE);
        stateView.setText("播放中");
        clock.postDelayed(tick, TICK_MS);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void onVideoPause() {
        if (playing) {
            clock.removeCallbacks(tick);
            stateView.setText("暂停");
        }
    }

    public void onVideoResume() {
        if (playing) {
            clock.removeCallbacks(tick);
            stateView.setText("播放中");
            clock.postDelayed(tick, TICK_MS);
        }
    }

    public void release() {
        clock.removeCallbacks(tick);
        playing = false;
        positionMs = 0;
        thumbFrame.setVisibility(VISIBLE);
        stateView.setText("播放");
    }

    /** Full screen: the status bar is hidden when asked and the manager knows this player. */
    public void startWindowFullscreen(Context context, boolean hideActionBar, boolean hideStatusBar) {
        if (hideStatusBar && context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        f_2.a().setFullScreen(this);
    }
}

/*
 * Shrinks the activity's content view to the visible window height while the soft keyboard covers
 * more than a quarter of the screen, and restores the full height afterwards. attach() only builds
 * the helper; attachListener() has to be called for it to react to layout changes.
 */
package com.example.sdtz.smapull.Tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

//键盘处理
public class SoftKeyboardResizer {

    /**
     * Replaced by each attach() call.
     */
    private static SoftKeyboardResizer instance;

    public static SoftKeyboardResizer attach(Activity activity) {
        instance = new SoftKeyboardResizer(activity);
        return instance;
    }

    private Activity activity;
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    public SoftKeyboardResizer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs setContentView to have run, so that the content frame has a child whose layout params
     * are FrameLayout params.
     */
    public void attachListener() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        ViewTreeObserver treeObserver = contentView.getViewTreeObserver();
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        };
        treeObserver.addOnGlobalLayoutListener(listener);
        this.contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // Acting only on a change keeps the requestLayout below from setting off endless layout
        // passes.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            contentParams.height = rootViewHeight;
            // With a root of 1920 and a visible height of 1000, the difference of 920 is over 480,
            // so the height becomes 1000; a visible height of 1800 gives a difference of 120, so
            // the full 1920 is kept.
            if (heightDiff > rootViewHeight / 4) {
                contentParams.height = rootViewHeight - heightDiff;
            } else {
                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect visibleRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleRect);
        return visibleRect.bottom - visibleRect.top;
    }

}

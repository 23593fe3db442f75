/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), which is not served here. It holds one
 * list or grid; a drag down from the top of it refreshes, a drag up past its end loads more, each
 * when turned on. o() and p() end a refresh and a load.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.b_2;
import com.scwang.smartrefresh.layout.d.d_2;
import com.scwang.smartrefresh.layout.d.e_2;

/**
 * Children are all laid out over the whole layout and no header or footer view is shown, unlike
 * the library, which places its header above the content and its footer below it.
 */
public class SmartRefreshLayout extends ViewGroup implements h {
    private final int touchSlop;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loading;
    private d_2 refreshListener;
    private b_2 loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Pull down to refresh on or off. */
    public void b(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** Load more past the end on or off. */
    public void a(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Pure scroll mode: kept, this stand-in has no visible header to leave out. */
    public void d(boolean enabled) {
    }

    /** Kept, with no visible mode here. */
    public void g(boolean enabled) {
    }

    public void a(d_2 listener) {
        refreshListener = listener;
    }

    public void a(b_2 listener) {
        loadMoreListener = listener;
    }

    /**
     * Stores the one listener as both refresh and load listener, replacing either one set before;
     * its state-change callback is never called in this stub, unlike the library, which reports
     * each state change.
     */
    public void a(e_2 listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    /** Ends the refresh. */
    public void o() {
        // Only clears the flag so that a later release can start another refresh; the library also
        // animates its header closed.
        refreshing = false;
    }

    /** Ends the load. */
    public void p() {
        loading = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            // Fires on release after any drag longer than the touch slop; the library starts a
            // refresh or load only once the header or footer has been pulled past its trigger
            // height.
            if (pulled(dy) && dy > 0 && !refreshing && refreshListener != null) {
                refreshing = true;
                refreshListener.b(this);
            } else if (pulled(dy) && dy < 0 && !loading && loadMoreListener != null) {
                loading = true;
                loadMoreListener.a(this);
            }
        }
        return true;
    }

    /** A drag down from the top with refresh on, or up past the end with load more on. */
    private boolean pulled(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > touchSlop) {
            return refreshEnabled && (content == null || !content.canScrollVertically(-1));
        }
        return dy < -touchSlop && loadMoreEnabled && (content == null || !content.canScrollVertically(1));
    }
}

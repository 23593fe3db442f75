/*
 * Draws a ring that empties over a countdown, with the seconds left shown in its centre. start()
 * runs a linear animator from 0 to 100 over countdownTime seconds, turns each value into
 * sweepAngle and redraws. onDraw turns sweepAngle back into the arc and the number of seconds
 * shown. Sizes and colours come from the CountDownView styleable attributes, and the arc bounds
 * are fixed in onLayout. When the animator ends, the listener is told and the view becomes
 * clickable again.
 */
package com.example.sdtz.smapull.Tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.example.sdtz.smapull.R;

public class CountDownView extends View {
    private int arcColor;
    private float strokeWidth;
    private int textSize;
    private int textColor;
    private Paint arcPaint;
    /**
     * Degrees already elapsed, from 0 to 360, kept as whole degrees.
     */
    private float sweepAngle;
    private RectF arcBounds;
    private int viewWidth;
    private int viewHeight;
    /**
     * Length in seconds; -1 shows a fixed label instead of a number.
     */
    private int countdownTime;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CountDownView);
        // The stroke width is a plain float in pixels, not a dimension.
        arcColor = typedArray.getColor(R.styleable.CountDownView_ringColor, context.getResources().getColor(R.color.colorAccent));
        strokeWidth = typedArray.getFloat(R.styleable.CountDownView_ringWidth, 40f);
        // Text size defaults to 20 pixels.
        textSize = typedArray.getDimensionPixelSize(R.styleable.CountDownView_countdownTextSize, 20);
        textColor = typedArray.getColor(R.styleable.CountDownView_countdownTextColor, context.getResources().getColor(R.color.colorAccent));
        countdownTime = typedArray.getInteger(R.styleable.CountDownView_countdownTime, -1);
        typedArray.recycle();
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setAntiAlias(true);
        setWillNotDraw(false);
    }


    public void setCountdownTime(int time) {
        countdownTime = time;
    }

    /**
     * A new width reaches the paint at the next draw, but the arc bounds only at the next layout.
     */
    public void setCountDownWidth(float width) {
        strokeWidth = width;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Insets the arc by half the stroke so the ring stays inside the view: a 200 by 200 view with
     * a 40 px stroke gives bounds from 20 to 180.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

        arcBounds = new RectF(
                0 + strokeWidth / 2,
                0 + strokeWidth / 2,
                viewWidth - strokeWidth / 2,
                viewHeight - strokeWidth / 2);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        // Starts at 12 o'clock with a negative sweep, so the ring is full at first and shrinks; a
        // sweepAngle of 90 draws -270 degrees, or three quarters of the ring.
        canvas.drawArc(arcBounds, -90, sweepAngle - 360, false, arcPaint);

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);


        String text;
        if (countdownTime == -1) {
            text = "跳过";
        } else {
            // Seconds left, truncated: countdownTime 5 at sweepAngle 180 gives 5 minus (int) 2.5,
            // which is 3.
            int second = countdownTime - (int) ((sweepAngle / 360) * countdownTime);
            text = second + "秒";
        }

        int second = countdownTime - (int) ((sweepAngle / 360) * countdownTime);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // This baseline puts the text's vertical middle on the centre of the arc bounds.
        int baseline = (int) ((arcBounds.bottom + arcBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
        if (countdownTime == -1) {
            canvas.drawText(text, arcBounds.centerX(), baseline, textPaint);
        } else {
            // Hides the number once it reaches 0, at the very end of the sweep.
            if (second >= 1) {
                canvas.drawText(text, arcBounds.centerX(), baseline, textPaint);
            }
        }
    }


    private ValueAnimator createAnimator(long duration) {
        // Values run from 0 to 100 and are scaled to degrees in the update listener.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        return animator;
    }

    private OnCountdownFinishedListener listener;
    public ValueAnimator animator;

    public void start() {
        // The view is not clickable while counting; the end listener turns clicks back on.
        setClickable(false);
        // countdownTime is in seconds, so 5 gives a 5000 ms animation; -1 (no time) ends at once.
        animator = createAnimator(Math.max(countdownTime, 0) * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.valueOf(String.valueOf(animation.getAnimatedValue()));
                // An animated value of 25 becomes 25 / 100 * 360 = 90 degrees.
                sweepAngle = (int) (value / 100 * 360);
                invalidate();
            }
        });

        animator.start();

        // Animator calls onAnimationEnd after cancel() as well, so cancelling also informs the
        // listener and restores clicks.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onCountdownFinished();
                }
                setClickable(true);
            }
        });
    }

    /**
     * A paused animator keeps its value, so the ring and the number freeze where they are.
     */
    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setAddCountDownListener(OnCountdownFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }
}

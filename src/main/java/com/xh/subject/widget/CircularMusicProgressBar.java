/*
 * Draws a grey full ring with a blue, round-capped arc over the image, and the arc's sweep follows
 * percent, which every path clamps to 0..100 through setProgress. Progress comes either from a
 * linear ValueAnimator started by setDuration or setDurationWithCallback, or from values set
 * directly with setValue and setPercent. Each entry point cancels the running animator first, so
 * only the latest call drives the ring. Detaching from the window also cancels it, so no end
 * callback fires for a view that has left the screen.
 */
package com.xh.subject.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image with a ring around it: the ring shows how far an audio has played (setDuration,
 * setPercent) or how loud the recording is (setValue).
 */
public class CircularMusicProgressBar extends AppCompatImageView {

    /**
     * Called when the ring of setDurationWithCallback is full.
     */
    public interface OnPlayEndListener {
        /**
         * Gets the position passed to setDurationWithCallback, and only when the fill runs to its
         * end without being cancelled.
         */
        void onPlayEnd(int position);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float borderWidth;
    /** 0..100 */
    private float percent;
    private ValueAnimator animator;

    public CircularMusicProgressBar(Context context) {
        this(context, null);
    }

    public CircularMusicProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularMusicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ring thickness of 4dp in pixels, e.g. 12 on a screen with density 3.
        borderWidth = 4 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#526FFF"));
    }

    /**
     * Stops any running ring and empties it.
     */
    public void initFirst() {
        cancelAnimator();
        setProgress(0);
    }

    /**
     * Fills the ring once in duration milliseconds.
     */
    public void setDuration(int duration) {
        setDurationWithCallback(duration, -1, null);
    }

    /**
     * Fills the ring once in duration milliseconds, then tells listener that item position ended.
     */
    public void setDurationWithCallback(int duration, final int position, final OnPlayEndListener listener) {
        cancelAnimator();
        // Empties the ring first so a restarted fill does not jump from the old percent.
        setProgress(0);
        animator = ValueAnimator.ofFloat(0, 100);
        // Negative durations become 0, which ValueAnimator would otherwise reject; a duration of 0
        // fills the ring at once and ends right away.
        animator.setDuration(Math.max(duration, 0));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because a cancelled ValueAnimator still calls onAnimationEnd; without
            // this flag a stopped fill would report its item as finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onPlayEnd(position);
                }
            }
        });
        animator.start();
    }

    /**
     * Shows a recording volume (0..100) on the ring.
     */
    public void setValue(int value) {
        cancelAnimator();
        setProgress(value);
    }

    /**
     * Shows a play progress (0..100) on the ring.
     */
    public void setPercent(float percent) {
        cancelAnimator();
        setProgress(percent);
    }

    public void setBorderProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Width in pixels, applied to both paints on the next draw.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    private void setProgress(float value) {
        // Clamps to 0..100, e.g. 130 becomes 100 and -5 becomes 0.
        percent = Math.max(0, Math.min(100, value));
        invalidate();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke because a stroke is drawn centred on the edge; a 12px
        // stroke is inset 6px and stays inside the view.
        float half = borderWidth / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        borderPaint.setStrokeWidth(borderWidth);
        progressPaint.setStrokeWidth(borderWidth);
        canvas.drawOval(oval, borderPaint);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise: percent 25 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * percent / 100, false, progressPaint);
    }
}

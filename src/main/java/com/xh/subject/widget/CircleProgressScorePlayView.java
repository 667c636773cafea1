/*
 * Score badge built on ScoreTextView. It draws a filled circle behind the score text and a
 * progress ring around it, both in one colour chosen from the score. setScore picks that colour by
 * threshold and shows the number as text. The ring uses the same 0 to 100 progress stored as a
 * sweep angle, driven by an ObjectAnimator on the "progress" property. Drawing order puts the fill
 * first, then the ring, then the superclass text on top.
 */
package com.xh.subject.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.xh.subject.R;
import com.xh.subject.widget.interfaces.IAnimationProgressView;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * 播放环绕控件
 */
public class CircleProgressScorePlayView extends ScoreTextView implements IAnimationProgressView {
    private static final String TAG = "CircleProgressScorePlayView";

    private Paint mStrokePaint;
    private Paint mSolidPaint;

    private ObjectAnimator objectAnimator;
    /**
     * Field initialisers run after the superclass constructor, so resources are available; init
     * copies this colour into both paints.
     */
    private int colorInt = getResources().getColor(R.color.color_score_yellow);
    private int centreX = 0;
    private int centreY = 0;

    private int solidRadius = 0;
    private int strokeRadius = 0;
    private int strokeWidth = DensityUtil.dp2px(2);

    private RectF arcOval = new RectF();
    private float sweepAngle = 0;

    public CircleProgressScorePlayView(Context context) {
        super(context);
        init();
    }

    public CircleProgressScorePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressScorePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(colorInt);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);

        mSolidPaint = new Paint();
        mSolidPaint.setAntiAlias(true);
        mSolidPaint.setColor(colorInt);
        mSolidPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        centreX = width / 2;
        centreY = height / 2;

        // 取圆中较小的半径
        solidRadius = Math.min(centreX, centreY) - strokeWidth * 2;

        int margin = strokeWidth / 2;
        // Insetting by half the stroke keeps the ring's stroke inside the view bounds.
        arcOval.set(0 + margin, 0 + margin, width - margin, height - margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centreX, centreY, solidRadius, mSolidPaint);
        canvas.drawArc(arcOval, 0, sweepAngle, false, mStrokePaint);
        // super.onDraw comes last so the score text is painted over the circle.
        super.onDraw(canvas);
    }

    @Override
    public void setScore(int score) {
        // Thresholds are checked from the highest down, so a score equal to PERFECT is green and
        // anything below OK is red.
        if (score >= PERFECT) {
            setPrimaryColor(getResources().getColor(R.color.color_score_green));
        } else if (score >= GOOD) {
            setPrimaryColor(getResources().getColor(R.color.color_score_yellow));
        } else if (score >= OK) {
            setPrimaryColor(getResources().getColor(R.color.color_score_orange));
        } else {
            setPrimaryColor(getResources().getColor(R.color.color_score_red));
        }
        setText(String.valueOf(score));
    }

    /**
     * Both paints take the same colour, so the fill and the ring always match; invalidate redraws
     * them.
     */
    private void setPrimaryColor(int color) {
        this.colorInt = color;
        mStrokePaint.setColor(color);
        mSolidPaint.setColor(colorInt);
        invalidate();
    }

    @Override
    public void setProgress(int progress) {
        // Progress 50 gives a 180-degree half ring.
        sweepAngle = (float) progress / 100 * 360;
        invalidate();
    }

    @Override
    public int getProgress() {
        return (int) (sweepAngle / 360.0 * 100.0);
    }

    @Override
    public void startAnim(long time) {
        if (time <= 0) {
            return;
        }
        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofInt(this, "progress", 0, 100).setDuration(time);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs on normal end and on cancel, returning the ring to empty.
                reset();
            }
        });
        objectAnimator.start();
    }

    @Override
    public void stopAnim() {
        if (objectAnimator != null) {
            if (objectAnimator.isRunning()) {
                objectAnimator.cancel();
            }
        }
    }

    @Override
    public void pauseAnim() {
        if (objectAnimator != null) {
            if (objectAnimator.isRunning()) {
                objectAnimator.pause();
            }
        }
    }

    @Override
    public void resumeAnim() {
        if (objectAnimator != null) {
            if (objectAnimator.isPaused()) {
                objectAnimator.resume();
            }
        }
    }

    @Override
    public void reset() {
        // Only clears the ring. A running animator is not stopped here and keeps setting progress
        // on later frames.
        setProgress(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels without checking isRunning, so any animator is stopped before the view leaves
        // the window.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}

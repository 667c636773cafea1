/*
 * Image view that draws its image shrunk to 88% around the centre and draws a progress ring in the
 * freed margin. Progress is an int meant to run from 0 to 100 and is stored as a sweep angle.
 * startAnim runs an ObjectAnimator on the "progress" property, which calls setProgress on each
 * frame, so the ring fills once over the given time and then resets to empty. Pause, resume and
 * stop act on that same animator, and detaching from the window stops it.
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

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.subject.R;
import com.xh.subject.widget.interfaces.IAnimationProgressView;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * 自定义圆形播放控件（带环形进度）
 */
public class CircleProgressPlayView extends AppCompatImageView implements IAnimationProgressView {

    private static final String TAG = "CircleProgressPlayView";
    private Paint mStrokePaint;

    private ObjectAnimator objectAnimator;
    /**
     * Field initialisers run after the superclass constructor, so getResources is already usable
     * here; init then copies this colour and the stroke width into the paint.
     */
    private int colorInt = getResources().getColor(R.color.color_FF4C6AF);
    private int centreX = 0;
    private int centreY = 0;

    private int strokeWidth = DensityUtil.dp2px(2);
    private RectF arcOval = new RectF();
    private float sweepAngle = 0;

    public CircleProgressPlayView(Context context) {
        super(context);
        init();
    }

    public CircleProgressPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The centre and the ring bounds come from the spec sizes, not the measured size. The oval
        // is inset by half the stroke so the stroke stays inside the view: for a 100 px view with
        // a 6 px stroke the oval spans 3 to 97.
        centreX = width / 2;
        centreY = height / 2;

        int margin = strokeWidth / 2;
        arcOval.set(margin, margin, width - margin, height - margin);
    }

    private void init() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(colorInt);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 缩小图标使环显示出来
        canvas.save();
        // Scaling about the centre leaves a 6% band on each side for the ring; save and restore
        // keep the ring itself unscaled.
        canvas.scale(0.88f, 0.88f, centreX, centreY);
        super.onDraw(canvas);
        canvas.restore();

        // 绘制进度环
        canvas.drawArc(arcOval, 0, sweepAngle, false, mStrokePaint);
    }

    @Override
    public void setProgress(int progress) {
        // Progress 25 gives 90 degrees. getProgress reverses this with truncation, so 90 degrees
        // gives 25.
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
        // Cancelling a running animator first means only one animator drives the ring; the new one
        // always starts from 0.
        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofInt(this, "progress", 0, 100).setDuration(time);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This listener also runs when the animator is cancelled, so stopping the
                // animation empties the ring as well.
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
        setProgress(0);
        stopAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer drives a view that has left the window.
        stopAnim();
    }
}

/*
 * Draws a horizontal line across the view that, while animating, becomes a sine wave under a
 * hump-shaped envelope. A posted Runnable advances the shared phase every 40 ms and invalidates,
 * and onDraw reads phase and running to build the path. startAnim and onResume start the frame
 * chain, while stopAnim, onPause and detaching remove it. Each start first removes pending frames,
 * so only one chain runs at a time.
 */
package com.xh.alsstu.librarywaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的波形线：startAnim 后每帧把一条正弦线向左推进，stopAnim 后停成一条直线。
 */
public class WaveLineView extends View {
    private static final long FRAME_MS = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private boolean paused;
    private float phase;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without reposting once stopped or paused; startAnim or onResume
            // restarts it.
            if (!running || paused) {
                return;
            }
            phase += 0.35f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(0xFF4C6AFF);
    }

    public void startAnim() {
        running = true;
        paused = false;
        removeCallbacks(frame);
        post(frame);
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(frame);
        invalidate();
    }

    public void onPause() {
        paused = true;
        removeCallbacks(frame);
    }

    public void onResume() {
        paused = false;
        if (running) {
            removeCallbacks(frame);
            post(frame);
        }
    }

    public void release() {
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        path.reset();
        path.moveTo(0, mid);
        // Amplitude is 0 once stopped, so the invalidate in stopAnim draws a flat midline.
        float amp = running ? getHeight() * 0.35f : 0f;
        for (int x = 0; x <= w; x += 4) {
            // Math.max guards a zero width. Example: width 400 at x = 200 gives k = 0.5, envelope
            // 1 and full amplitude, with four carrier cycles across the width.
            double k = (double) x / Math.max(w, 1);
            // 两端收拢的包络，中间最高
            double y = amp * Math.sin(Math.PI * k) * Math.sin(k * 4 * Math.PI * 2 - phase);
            path.lineTo(x, (float) (mid + y));
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}

/*
 * Runs a repeating tick on the main thread that calls the listener's setProgress. Each tick
 * schedules the next one, so the loop runs until stop removes the pending message.
 */
package com.xh.library.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xh.library.media.listener.IProgressSetEventListener;

/**
 * 播放中按固定间隔回调 setProgress；start/stop 由播放状态驱动
 */
public class ProgressIntervalHandler extends Handler {
    private static final int MSG_PROGRESS = 1;

    private final IProgressSetEventListener listener;
    /**
     * The delay in milliseconds between ticks. A new value applies from the next reschedule;
     * Handler treats a negative delay as zero.
     */
    private int interval = 100;

    public ProgressIntervalHandler(IProgressSetEventListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void start() {
        // Any pending tick is removed first, so repeated start calls never run two loops at once.
        removeMessages(MSG_PROGRESS);
        sendEmptyMessage(MSG_PROGRESS);
    }

    public void stop() {
        removeMessages(MSG_PROGRESS);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PROGRESS) {
            // The first tick fires immediately, then every interval milliseconds; at 100 that is
            // about ten calls a second.
            listener.setProgress();
            sendEmptyMessageDelayed(MSG_PROGRESS, interval);
        }
    }
}

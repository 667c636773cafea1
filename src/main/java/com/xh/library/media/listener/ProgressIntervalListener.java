/*
 * Ties the progress ticks to ExoPlayer's isPlaying flag. Pausing, buffering or ending stops the
 * handler, and resuming starts it again.
 */
package com.xh.library.media.listener;

import com.xh.library.media.ProgressIntervalHandler;

/**
 * 播放时开始定时进度回调，停止时结束
 */
public class ProgressIntervalListener extends BasePlayEventListener {
    private final ProgressIntervalHandler handler;

    public ProgressIntervalListener(ProgressIntervalHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            handler.start();
        } else {
            handler.stop();
        }
    }
}

/*
 * Logs playback state changes and player errors under a single tag, using ExoPlayer's own Log
 * utility. The error log includes the exception's stack trace.
 */
package com.xh.library.media.listener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.util.Log;

/**
 * 打印播放状态与错误
 */
public class LogPlayEventListener extends BasePlayEventListener {
    private static final String TAG = "ExoPlayerManager";

    @Override
    public void onPlaybackStateChanged(int state) {
        Log.d(TAG, "playbackState:" + state);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "onPlayerError", error);
    }
}

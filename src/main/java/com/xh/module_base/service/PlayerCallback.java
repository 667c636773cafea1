/*
 * Base listener that implements all six MediaPlayer callback interfaces and adds four hooks,
 * onProgressChanged, onPause, onStart and onStop, which MediaService calls itself. Each default
 * only logs, except onProgressChanged, which does nothing, so subclasses override just the events
 * they need.
 */
package com.xh.module_base.service;

import android.media.MediaPlayer;

import com.xh.xhcore.common.util.XHLog;

/**
 * 音频播放回调：统一实现 MediaPlayer 的多个监听接口
 **/
public class PlayerCallback implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {
    private static final String TAG = "PlayerCallback";

    // 播放完成时触发
    @Override
    public void onCompletion(MediaPlayer mp) {
        XHLog.d(TAG, "onCompletion");
    }

    // 播放错误时触发
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        /******************************************************
         * what:
         * MediaPlayer.MEDIA_ERROR_UNKNOWN,
         * MediaPlayer.MEDIA_ERROR_SERVER_DIED,
         * extra:
         * MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK,
         * MediaPlayer.MEDIA_ERROR_IO,
         * MediaPlayer.MEDIA_ERROR_MALFORMED,
         * MediaPlayer.MEDIA_ERROR_UNSUPPORTED,
         * MediaPlayer.MEDIA_ERROR_TIMED_OUT
         * MediaPlayer.MEDIA_ERROR_SYSTEM (-2147483648) - low-level system error.
         ********************************************************/
        XHLog.e(TAG, "onError==what:" + what + "====extra:" + extra);
        // false reports the error as unhandled, which makes MediaPlayer follow it with its
        // OnCompletionListener.
        return false;
    }

    // 准备完成时触发
    @Override
    public void onPrepared(MediaPlayer mp) {
        XHLog.d(TAG, "onPrepared");
    }

    // 缓存更新时触发
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Guards against a null player before reading its duration for the log line.
        XHLog.d(TAG, "onBufferingUpdate===percent:" + percent + "====duration:" + (mp == null ? 0 : mp.getDuration()));
    }

    // seek操作完成时触发
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        XHLog.d(TAG, "onSeekComplete");
    }

    // 播放信息或警告时触发
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        XHLog.e(TAG, "onInfo==what:" + what + "====extra:" + extra);
        // Returning false marks the info event as not handled.
        return false;
    }

    /**
     * MediaService passes the position in milliseconds and the progress as a 0 to 1 fraction,
     * about every 300 ms while playing.
     */
    public void onProgressChanged(MediaPlayer mp, int currentPosition, float progress) {

    }

    public void onPause() {
        XHLog.d(TAG, "onPause");
    }

    public void onStart(MediaPlayer mp) {
        XHLog.d(TAG, "onStart");
    }

    public void onStop() {
        XHLog.d(TAG, "onStop");
    }

}

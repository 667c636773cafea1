/*
 * Adds a progress callback to ExoPlayer's event listener: the position and total duration, plus an
 * integer percent.
 */
package com.xh.library.media.listener;

import com.google.android.exoplayer2.Player;

/**
 * 播放事件监听，外加进度回调
 */
public interface IPlayEventListener extends Player.EventListener {
    void onProgressChanged(long currentPosition, long totalDuration, int percent);
}

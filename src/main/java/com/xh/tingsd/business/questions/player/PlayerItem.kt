/*
 * Contract between MediaPlayerHelper and whatever is being played. Only getPlayerPath must be
 * implemented; every callback defaults to doing nothing, and the default start position of 0 plays
 * from the beginning.
 */
package com.xh.tingsd.business.questions.player

import com.google.android.exoplayer2.ExoPlaybackException

/**
 * 一些考题中的数据需要一个接口
 * 通过这个接口兼容所有音视频的播放功能
 */
interface PlayerItem {

    fun getPlayerPath(): String

    fun onPlayerStart() {}

    fun onPlayerEnd() {}

    /**
     * Called only by a helper built with flag 1; otherwise errors arrive as onPlayerEnd.
     */
    fun onPlayerError(error: ExoPlaybackException, msg: String) {}

    fun onPlayerPause() {}

    /**
     * 播放进度
     */
    fun onPlayerProgress(currentPosition: Long, totalDuration: Long, percent: Int) {}

    /**
     * 播放速度改变
     */
    fun onPlayerSpeedChange(totalDuration: Long, currentPosition: Long, speed: Float) {}

    /**
     * 直接获取到当前进度
     */
    fun getCurrentPositionMs(): Long {
        return 0
    }
}

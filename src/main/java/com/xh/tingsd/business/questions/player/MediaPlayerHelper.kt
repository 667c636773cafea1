/*
 * Wraps one shared ExoPlayerManager so that a single PlayerItem plays at a time, and reports
 * playback state back to that item through its callbacks. Callers get the shared helper from the
 * companion, then call playItem or playItemNoPause; these attach the inner PlayListener, toggle or
 * switch the current item, and start it through startRealPlay. The listener turns player state,
 * progress, error and speed events into calls on currentPlay. isPaused and pausedByLifecycle
 * separate user pauses from onPause pauses, so onResume restarts only what it paused itself.
 * releasePlayer clears the shared instance, so the next newInstance builds a fresh player.
 */
package com.xh.tingsd.business.questions.player

import android.content.Context
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.xh.library.media.ExoPlayerManager
import com.xh.library.media.listener.BasePlayEventListener
import com.xh.tingsd.business.questions.utils.ExoPlayerHelper
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.help.MessageHelper

/**
 * onErrorFlag picks error handling: 1 forwards errors to the current item; any other value shows a
 * toast and reports the item as ended.
 */
class MediaPlayerHelper private constructor(
    private val mContext: Context,
    private val onErrorFlag: Int = 0
) {


    /**
     * A single listener object, so the identity check in checkListener can tell whether it is
     * already attached.
     */
    private val playListener by lazy { PlayListener() }


    /**
     * Created on first use, with the context given when the helper was constructed.
     */
    private val mediaManager by lazy {
        ExoPlayerManager.newInstance(mContext)
    }


    companion object {
        /**
         * Null until the first newInstance or newNewInstance call, and again after releasePlayer.
         */
        private var instance: MediaPlayerHelper? = null
        fun newInstance(mContext: Context): MediaPlayerHelper? {
            if (instance == null) {
                instance =
                    MediaPlayerHelper(
                        mContext
                    )
            }
            return instance
        }

        /**
         * Builds with flag 1 only when no instance exists; otherwise it returns the existing
         * helper with whatever flag it was built with.
         */
        fun newNewInstance(mContext: Context): MediaPlayerHelper? {
            if (instance == null) {
                instance =
                    MediaPlayerHelper(
                        mContext,
                        1
                    )
            }
            return instance
        }
    }


    //当前播放的对象
    private var currentPlay: PlayerItem? = null

    /**
     * Set on pause; cleared when the player reports ready-and-playing, when it ends, or on an
     * error with flag 0.
     */
    private var isPaused = false

    private var pausedByLifecycle = false


    fun setProgressInterval(progressInterval: Int) {
        mediaManager.setProgressInterval(progressInterval)
    }

    private fun checkListener() {
        // Adds playListener only when the manager's eventListener is not already this object.
        if (mediaManager.eventListener != playListener) {
            mediaManager.addListener(playListener)
        }
    }

    /**
     * 判断是不是同一个对象
     */
    fun playItem(item: PlayerItem) {
        checkListener()
        // The same item toggles: playing pauses, paused resumes, and stopped but never paused (for
        // example after ending) prepares it again. A different item stops the old one first.
        if (item == currentPlay) {
            if (mediaManager.isPlaying) {
                isPaused = true
                pausePlayer()
            } else {
                if (isPaused) {
                    restartPlayer()
                } else {
                    startRealPlay(item.getPlayerPath())
                }
            }
        } else {
            mediaManager.stop()
            // Runs before currentPlay is reassigned, so the outgoing item gets onPlayerPause.
            playStatusIsPause()
            currentPlay = item
            startRealPlay(item.getPlayerPath())
        }

    }

    /**
     * Unlike playItem, tapping the playing item stops it and reports the end instead of pausing.
     */
    fun playItemNoPause(item: PlayerItem) {
        checkListener()
        if (item == currentPlay) {
            if (mediaManager.isPlaying) {
                mediaManager.stop()
                playStatusIsComplete()
            } else {
                startRealPlay(item.getPlayerPath())
            }

        } else {
            mediaManager.stop()
            playStatusIsComplete()
            currentPlay = item
            startRealPlay(item.getPlayerPath())
        }
    }


    private fun startRealPlay(path: String) {
        // A non-blank message from checkUrl rejects the path; the toast is shown and nothing is
        // prepared.
        val errorString = ExoPlayerHelper.checkUrl(path, mContext)
        if (!errorString.isNullOrBlank()) {
            MessageHelper.showToast(errorString)
            return
        }
        //准备数据源
        val mediaSource = mediaManager.createMediaSource(path)
        mediaManager.prepare(mediaSource)
        mediaManager.setPlayWhenReady(true)
        // Starts from the item's own position; items that keep the default getCurrentPositionMs
        // start at 0.
        mediaManager.seekTo(currentPlay?.getCurrentPositionMs() ?: 0)
    }

    /**
     * 暂停播放器
     */
    fun pausePlayer() {
        isPaused = true
        playStatusIsPause()
        mediaManager.pause()
    }

    /**
     * 重新开启播放器
     */
    fun restartPlayer() {
        // Does nothing unless a pause was recorded, and seeks only for a positive position.
        if (isPaused) {
            mediaManager.setPlayWhenReady(true)
            val currentPosition = currentPlay?.getCurrentPositionMs() ?: 0
            if (currentPosition > 0) {
                mediaManager.seekTo(currentPosition)
            }
        }
    }


    fun onPause() {
        // Skipped when the user already paused, so onResume will not restart a user pause.
        if (!isPaused) {
            pausedByLifecycle = true
            pausePlayer()
        }
    }

    fun onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false
            restartPlayer()
        }
    }

    fun onDestroy() {
        releasePlayer()
    }

    /**
     * 进度跳转
     */
    fun seekTo(positionMs: Long, playItem: PlayerItem): Boolean {
        // Seeks only while this item is current and playing; false tells the caller the seek was
        // ignored.
        if (playItem == currentPlay && mediaManager.isPlaying) {
            mediaManager.seekTo(positionMs)
            return true
        }
        return false
    }

    fun setSpeed(speed: Float) {
        checkListener()
        // Any exception while building or applying the parameters is discarded, and the call
        // returns silently.
        kotlin.runCatching {
            mediaManager.setPlaybackParameters(PlaybackParameters(speed))
        }
    }

    fun getSpeed(): Float {
        return mediaManager.speed
    }


    /**
     * The shared instance is cleared first, so later newInstance calls build a new helper around a
     * new manager.
     */
    fun releasePlayer() {
        instance = null
        currentPlay = null
        mediaManager.removeListener(playListener)
        mediaManager.stop()
        mediaManager.release()
    }

    private inner class PlayListener : BasePlayEventListener() {
        /**
         * Only two cases are reported: ended means complete, and ready with playWhenReady means
         * playing. Buffering, idle, and ready while paused report nothing.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            when (playbackState) {
                Player.STATE_ENDED -> {
                    isPaused = false
                    playStatusIsComplete()
                }
            }
            when (playWhenReady) {
                true -> when (playbackState) {
                    Player.STATE_READY -> {
                        isPaused = false
                        playStatusIsPlaying()
                    }
                }
                else -> {
                }
            }
        }

        override fun onProgressChanged(currentPosition: Long, totalDuration: Long, percent: Int) {
            super.onProgressChanged(currentPosition, totalDuration, percent)
            currentPlay?.onPlayerProgress(currentPosition, totalDuration, percent)
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
            val playExceptionMsg = ExoPlayerHelper.getPlayExceptionMsg(error)
            // With flag 1, the item handles the error itself. Otherwise the pause flag is reset so
            // the next tap prepares the item again rather than resuming.
            if (onErrorFlag == 1) {
                currentPlay?.onPlayerError(error, playExceptionMsg)
            } else {
                MessageHelper.showToast(playExceptionMsg)
                isPaused = false
                LogHelper.e("MediaPlayerHelper", error.message)
                playStatusIsComplete()
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
            // Speed changes made while stopped or paused are not reported to the item.
            if (mediaManager.isPlaying)
                onPlayerSpeedChange()
        }
    }


    /**
     * After this, the next playItem treats any item as new and does not toggle.
     */
    fun clearCurrentPlay() {
        currentPlay = null
    }

    fun stopPlayer() {
        mediaManager.stop()
    }

    private fun playStatusIsComplete() {
        currentPlay?.onPlayerEnd()
    }

    private fun playStatusIsPlaying() {
        currentPlay?.onPlayerStart()
    }

    private fun onPlayerSpeedChange() {
        var speed = mediaManager.speed
        // A non-positive speed is reported as 1.0.
        if (speed <= 0.0f) speed = 1.0f
        currentPlay?.onPlayerSpeedChange(mediaManager.duration, mediaManager.currentPosition, speed)
    }

    private fun playStatusIsPause() {
        currentPlay?.onPlayerPause()
    }
}

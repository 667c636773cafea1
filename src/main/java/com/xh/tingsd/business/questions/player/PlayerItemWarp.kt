/*
 * Combines two PlayerItem listeners into one. Every playback event is passed to main first, then
 * to child, with the same arguments. The media path and current position come from main only, so
 * child just observes events.
 */
package com.xh.tingsd.business.questions.player

import com.google.android.exoplayer2.ExoPlaybackException

class PlayerItemWarp(val main: PlayerItem, val child: PlayerItem) : PlayerItem {
    override fun getPlayerPath(): String = main.getPlayerPath()

    /**
     * The two calls run in turn with no guard, so if main throws, child never gets the event.
     */
    override fun onPlayerStart() {
        main.onPlayerStart()
        child.onPlayerStart()
    }

    override fun onPlayerSpeedChange(totalDuration: Long, currentPosition: Long, speed: Float) {
        main.onPlayerSpeedChange(totalDuration, currentPosition, speed)
        child.onPlayerSpeedChange(totalDuration, currentPosition, speed)
    }

    override fun onPlayerEnd() {
        main.onPlayerEnd()
        child.onPlayerEnd()
    }

    override fun onPlayerPause() {
        main.onPlayerPause()
        child.onPlayerPause()
    }

    override fun getCurrentPositionMs(): Long = main.getCurrentPositionMs()

    override fun onPlayerProgress(currentPosition: Long, totalDuration: Long, percent: Int) {
        main.onPlayerProgress(currentPosition, totalDuration, percent)
        child.onPlayerProgress(currentPosition, totalDuration, percent)
    }

    override fun onPlayerError(error: ExoPlaybackException, msg: String) {
        main.onPlayerError(error, msg)
        child.onPlayerError(error, msg)
    }
}

/*
 * Binds a play button, seek bar and time label, or a clickable image span, to the shared
 * MediaPlayerHelper for one audio path. Each call builds an anonymous PlayerItem whose callbacks
 * swap icons, reset or move the seek bar, and format the elapsed time. A click hands that item to
 * playItem, which starts, pauses or resumes it. Seek bar progress is treated as a percentage and
 * converted to milliseconds against the duration the caller passes in.
 */
package com.xh.tingsd.business.questions.player

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.xh.tingsd.business.questions.R
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.help.OnClickHelper
import com.xh.tingsd.commonui.span.CenterAlignImageSpan

/**
 * media播放控制view
 */
object MediaViewController {
    /**
     * duration is the caller's length in milliseconds, used for seeking, the start position and
     * drag labels. Progress labels during playback use the player's own total instead.
     */
    fun controllerMediaView(
        ivMediaPlayer: ImageView?,
        localListenerUrl: String,
        mContext: Context,
        appCompatSeekBar: AppCompatSeekBar? = null,
        tvMediaPlayTime: TextView? = null,
        duration: Long = 0,
        isStudentAnswer: Boolean = false
    ) {
        // The click listener captures this one object. Repeated taps compare equal and toggle, but
        // a second call to this method makes an item the helper treats as different.
        val playerItem = object : PlayerItem {
            override fun getPlayerPath() = localListenerUrl

            override fun onPlayerStart() {
                ivMediaPlayer?.setImageResource(
                    if (isStudentAnswer)
                        R.mipmap.ic_transcript_pause
                    else
                        R.mipmap.ic_transcript_pause_light
                )
            }

            override fun onPlayerEnd() {
                // At the end, the label and bar go back to zero, so the next play starts from 0.
                tvMediaPlayTime?.text = "00:00"
                appCompatSeekBar?.progress = 0
                ivMediaPlayer?.setImageResource(
                    if (isStudentAnswer)
                        R.mipmap.ic_transcript_play
                    else
                        R.mipmap.ic_audio_pause_light
                )
            }

            override fun onPlayerPause() {
                ivMediaPlayer?.setImageResource(
                    if (isStudentAnswer)
                        R.mipmap.ic_transcript_play
                    else
                        R.mipmap.ic_audio_pause_light
                )
            }

            override fun onPlayerProgress(currentPosition: Long, totalDuration: Long, percent: Int) {
                appCompatSeekBar?.progress = percent
                tvMediaPlayTime?.text = getProgressTime(totalDuration, percent)
            }

            // For example, with duration 90000 and progress 40 this gives 36000 ms, so playback
            // resumes where the bar sits. Without a seek bar it is 0.
            override fun getCurrentPositionMs(): Long {
                val progress = appCompatSeekBar?.progress ?: 0
                return duration * progress / 100
            }
        }
        ivMediaPlayer?.setOnClickListener {
            // Clicks less than 1000 ms apart are rejected with a toast.
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("请勿频繁操作")
                return@setOnClickListener
            }
            val helper =
                MediaPlayerHelper.newInstance(
                    mContext
                )
            helper?.playItem(playerItem)
        }


        appCompatSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags update the label here; player-driven progress already sets it in
                // onPlayerProgress.
                if (fromUser) {
                    tvMediaPlayTime?.text = getProgressTime(duration, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // 拖动结束后跳转到对应进度
                val progress = seekBar?.progress ?: 0
                // Ignored unless this item is playing, but the dragged bar still sets the start
                // position for the next play.
                MediaPlayerHelper.newInstance(mContext)?.seekTo(duration * progress / 100, playerItem)
            }
        })
    }

    /**
     * The span variant has no progress. The view is invalidated after each icon change so the span
     * redraws.
     */
    fun controllerMediaSpanView(
        mContext: Context,
        localListenerUrl: String,
        centerSpan: CenterAlignImageSpan,
        view: View
    ) {
        val playerItem = object : PlayerItem {
            override fun getPlayerPath() = localListenerUrl

            override fun onPlayerStart() {
                centerSpan.changeResId(
                    R.mipmap.ic_transcript_pause_light
                )
                view.invalidate()
            }

            override fun onPlayerEnd() {
                centerSpan.changeResId(
                    R.mipmap.ic_audio_pause_light
                )
                view.invalidate()
            }

            override fun onPlayerPause() {
                centerSpan.changeResId(
                    R.mipmap.ic_audio_pause_light
                )
                view.invalidate()
            }
        }
        centerSpan.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("请勿频繁操作")
                return@setOnClickListener
            }
            val helper =
                MediaPlayerHelper.newInstance(
                    mContext
                )
            helper?.playItem(playerItem)
        }
    }

    /**
     * For example, duration 125000 and percent 40 give 50000 ms, which is 0 min 50 s, formatted
     * "00:50". Minutes are not capped, so long audio shows three digits.
     */
    private fun getProgressTime(duration: Long, percent: Int): String {
        val progress = duration * percent / 100
        val minutes = progress / 1000 / 60
        val seconds = progress / 1000 % 60
        val format = String.format(
            "%02d:%02d",
            minutes,
            seconds
        )
        return format
    }

}

/*
 * Plays one audio file a configured number of times as a question task. start checks the file and
 * then passes this object, as the PlayerItem, to the media helper. Each normal end either replays
 * the audio or completes the task. Progress callbacks become remaining-time ticks, and playback
 * errors are reported as task errors wrapped in QuestionAudioPlayException. pause, resume and skip
 * forward to the helper.
 */
package com.xh.subject.hearexam.core.task

import android.content.Context
import com.google.android.exoplayer2.ExoPlaybackException
import com.xh.subject.hearexam.core.exception.QuestionAudioPlayException
import com.xh.subject.hearexam.core.helper.QuestionFileHelper
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.business.questions.player.PlayerItem
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * 音频播放器任务
 *
 * [taskType] 任务类型
 */
class AudioPlayerQuestionTask(override val taskType: AudioPlayTaskType) : QuestionTask(),
    PlayerItem {
    private val mContext: Context by lazy { XhBaseApplication.getXhBaseApplication() }
    /**
     * This is a getter, so the helper is fetched through newNewInstance on every access rather
     * than stored in a field.
     */
    private val mediaPlayerHelper: MediaPlayerHelper? get() = MediaPlayerHelper.newNewInstance(mContext)

    //当前播放遍数
    private var currentPlayIndex = 1

    /**
     * This always reports 0 ms as the current position.
     */
    override fun getCurrentPositionMs() = 0L

    override fun getPlayerPath(): String = taskType.playPath

    /**
     * 音频播放准备
     */
    private fun playAudio() {
        val playerPath = getPlayerPath()
        logI("开始检查音频（第${currentPlayIndex}遍）是否可以播放 地址：${playerPath}")
        QuestionFileHelper.checkFileCanPlay(playerPath)?.apply {
            logI("音频检查失败，原因：$message，地址：${playerPath}")
            // A failed check reports the error and returns, so this pass is not played and
            // currentPlayIndex stays unchanged.
            error(this)
            return
        }
        logI("音频检查通过，开始播放第${currentPlayIndex}遍音频，地址：${playerPath}")
        mediaPlayerHelper?.playItem(this)
    }

    override fun start() {
        super.start()
        playAudio()
    }

    override fun resume() {
        super.resume()
        mediaPlayerHelper?.onResume()
    }

    override fun pause() {
        super.pause()
        mediaPlayerHelper?.onPause()
    }

    /**
     * Playback is paused before the base skip runs.
     */
    override fun skip() {
        mediaPlayerHelper?.onPause()
        super.skip()
    }

    public override fun onPlayerStart() {
        logI("播放开始")
    }

    public override fun onPlayerEnd() {
        logI("播放正常结束 （${currentPlayIndex}/${taskType.playCont}）")
        // With playCont 2, the first end sees index 1, raises it to 2 and replays. The second end
        // sees 2 >= 2 and completes. A playCont of 0 or less completes after the first pass.
        if (currentPlayIndex >= taskType.playCont) {
            logI("已经达成最大遍数，任务结束")
            complete()
            return
        }
        currentPlayIndex += 1
        playAudio()
    }

    public override fun onPlayerPause() {
        logI("播放暂停")
    }

    /**
     * For example, with a total of 30000 ms and a position of 12000 ms, the tick reports 18000 ms
     * remaining.
     */
    public override fun onPlayerProgress(currentPosition: Long, totalDuration: Long, percent: Int) {
        super.onPlayerProgress(currentPosition, totalDuration, percent)
        //倒计时Tick回调返回的是 剩余时间，因此 应该使用 最大时间 - 当前播放时间 得到剩余时间
        notifyTick(totalDuration - currentPosition, totalDuration)
    }

    public override fun onPlayerError(error: ExoPlaybackException, msg: String) {
        super.onPlayerError(error, msg)
        error(QuestionAudioPlayException(error, msg))
    }
}

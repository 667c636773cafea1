/*
 * Base fragment that plays question audio and recorded answers through an ExoPlayerManager and
 * runs VoiceEngine speech evaluation, forwarding outcomes to open hooks that subclasses override.
 * playAudio, playRecordAudio and startRecord each stop whatever is active and record the current
 * position, which the player listener and the engine callback later pass to the hooks. Engine
 * callbacks are posted to the UI thread and dropped unless voiceEngineEnabled is true. The engine
 * callback must be registered with init() before VoiceEngine.start, and it is registered again in
 * onResume.
 */
package com.xh.subject.view.impl

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.xh.library.media.ExoPlayerManager
import com.xh.library.media.listener.BasePlayEventListener
import com.xh.module_base.base.BaseFragment
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.util.AppUtils
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.utils.FileUtil
import com.xh.subject.common.manager.VoiceRequestFactory
import com.xh.subject.model.TemplateModel
import com.xh.subject.util.EvaluationDurationHelper
import com.xh.subject.util.MediaMetaInfoUtil
import com.xh.subject.widget.CircularMusicProgressBar
import com.xh.tingsd.business.questions.utils.ExoPlayerHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.core.Callback
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.util.XHFileUtil
import java.io.File

abstract class BaseMediaFragment<V, T : XhBasePresenter<V>> : BaseFragment<V, T>() {

    /**
     * Gate for engine results. startRecord sets it to true, onDestroy sets it to false, and
     * stopVoiceEngineWithValid sets it to the caller's value.
     */
    private var voiceEngineEnabled = true

    protected lateinit var mContext: Context


    private var isValid = false

    /**
     * Set only by playAudio, so playRecordAudio and startRecord leave the previous value in place
     * for the hooks.
     */
    private var playStatus = -1

    /**
     * Overwritten by each play or record call, so an event that arrives late reports the most
     * recent position, not the one that started it.
     */
    private var position = 0

    private val templateModel: TemplateModel by lazy {
        TemplateModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mediaManager is built lazily from mContext, so any media call made before attach throws
        // for the uninitialized lateinit.
        mContext = context
    }

    /**
     * 测评成功时调用
     */
    protected open fun evaluationSuccess(position: Int, playStatus: Int, result: MeasureResult?, filePath: String) {}

    protected open fun evaluationFailure(position: Int, playStatus: Int) {}

    /**
     * 播放结束时调用
     */
    protected open fun playComplete(position: Int, playStatus: Int) {}

    protected open fun playError() {}

    protected open fun getBookId(): String = ""

    protected open fun getQuestionId(): String = ""

    protected open fun getTaskId(): String = ""

    /**
     * Used as a path segment of the recording file, so the default gives ".../-1/...".
     */
    protected open fun getTimes(): Int = -1

    protected fun init() {
        // Called by startRecord just before VoiceEngine.start, so results reach this fragment's
        // callback.
        VoiceEngine.setCallback(callback)
    }

    private val callback: VoiceEngineCallback by lazy {
        VoiceEngineCallback()
    }

    private val playListener: PlayListener by lazy {
        PlayListener()
    }

    private val mediaManager: ExoPlayerManager by lazy {
        ExoPlayerManager.newInstance(mContext).apply {
            // The listener is added once, when the manager is created. pauseMediaPlayer removes it
            // and restartMediaPlayer adds it back.
            addListener(playListener)
        }
    }

    private inner class VoiceEngineCallback : Callback {

        override fun onError(code: Int, msg: String?) {
            // If the context is not an AppCompatActivity, the event is dropped entirely, including
            // the log line.
            val activity = mContext as? AppCompatActivity ?: return
            activity.runOnUiThread {
                // The flag is read inside the posted block, so a stop or destroy that runs before
                // the block executes still suppresses the hook.
                if (voiceEngineEnabled) {
                    evaluationFailure(position, playStatus)
                }
            }
            println(" value = onError position = $position code = $code msg = $msg")
        }

        override fun onResult(origin: String, result: MeasureResult?) {
            val activity = mContext as? AppCompatActivity ?: return
            activity.runOnUiThread {
                if (voiceEngineEnabled) {
                    // The path is empty when the result or its filePath is null.
                    this@BaseMediaFragment.evaluationSuccess(position, playStatus, result, result?.filePath ?: "")
                }
            }

            println(" value = onResult position = $position")
        }

        override fun onData(data: ByteArray?, size: Int) {
        }

        override fun onStarted() {
            println(" time = " + System.currentTimeMillis())
        }

        override fun onStopped() {
        }

        override fun onVolumeChanged(volume: Int) {
        }
    }

    /**
     * 播放文件
     * @param id
     * @param localListeningUrl
     * @param listeningUrl
     */
    protected fun playAudio(
        id: String,
        localListeningUrl: String,
        listeningUrl: String,
        position: Int,
        playStatus: Int,
        progressBar: CircularMusicProgressBar? = null,
        listener: CircularMusicProgressBar.OnPlayEndListener? = null
    ) {
        this.position = position

        this.playStatus = playStatus

        isValid = false

        // Stops both playback and any running evaluation before the new source is prepared.
        stopRecord()

        // For example, bookId "b1" and url "a/1.mp3" give FileUtil.getBookPath()+"/b1/a/1.mp3". If
        // KFileUtil accepts the url itself as available, it is used unchanged.
        val filePath = path + localListeningUrl
        val file = if (KFileUtil.isFileAvailable(localListeningUrl))
            File(localListeningUrl)
        else
            File(filePath)

        // 本地文件有效时播放本地文件，否则播放网络地址
        val playPath = if ((!file.exists() || file.length() <= 10L) || localListeningUrl.isBlank()) {
            listeningUrl
        } else {
            if (file.exists() && file.length() > 10L) {
                file.absolutePath
            } else {
                listeningUrl
            }
        }

        // Accepts either a local path or a network URL. Playback starts once the source is ready,
        // and the end of playback is reported through PlayListener.
        val mediaSource = mediaManager.createMediaSource(playPath)
        mediaManager.prepare(mediaSource)
        mediaManager.setPlayWhenReady(true)
    }

    /**
     * 开始录音
     * @param id
     * @param localListeningUrl
     */
    protected fun startRecord(
        id: String,
        localListeningUrl: String,
        questions: Questions,
        position: Int,
        progressBar: CircularMusicProgressBar? = null,
        questionSystemType: Int,
        questionUserType: Int,
        isGraph: Boolean,
        homeWorkDetail: HomeWorkDetail?
    ) {
        this.position = position

        voiceEngineEnabled = true

        stopMedia()

        // Graph questions get a fixed 240. Otherwise the book audio's metadata duration, or 0 when
        // unknown, is passed through EvaluationDurationHelper together with the homework detail.
        val time: Long = if (isGraph) {
            240L
        } else {
            getDuration(getBookId(), localListeningUrl)
                .run {
                    EvaluationDurationHelper.reCalcRecodeTime(this, homeWorkDetail)
                }
        }


        // For example, position 3, the default times and id "q7" give
        // getMediaPaths()+"/3/-1/q7.wav". Any earlier recording at that path is deleted first.
        val filePath = getMediaPaths() + "/${position}/${getTimes()}/${id}$AUDIO_SUFFIX"
        XHFileUtil.createFileByDeleteOldFile(filePath)

        // Copies the first answer into questions.answer before the request is built. An empty or
        // null list leaves answer unchanged.
        questions.answerList?.let {
            if (it.size > 0) {
                questions.answer = it[0]
            }
        }

        // The mode is 1 when there is no question text, and 6 when both types are 0. Otherwise it
        // is the configured template's mode if the config check passes, or 1 with a log entry if
        // it fails.
        val evaluationMode = if (questions.question == null) {
            1
        } else if (questionSystemType == 0 && questionUserType == 0) {
            6
        } else {
            if (templateModel.checkConfigInfo(questionSystemType, questionUserType)) {
                val template = templateModel.getTemplate(questionUserType, questionSystemType)
                // The !! relies on checkConfigInfo passing only when getTemplate returns a
                // template.
                template!!.evaluationMode
            } else {
                UserEventUtil.printEventLog("templateModel", "配置表检测未通过:检测的系统题型为 $questionSystemType,用户题型为 $questionUserType")
                1
            }
        }

        UserEventUtil.customEvent(msg = "评测模式是: $evaluationMode")

        // The factory may return null. In that case only a toast is shown, while the player has
        // already been stopped and the file recreated.
        val startObj = VoiceRequestFactory.create(evaluationMode, filePath, false, time.toInt(), questions)

        init()

        if (startObj == null) {
            AppUtils.showToast("评测参数非法")
        } else {
            VoiceEngine.start(startObj)
        }
    }

    /**
     * 停止播放和录音
     */
    protected fun stopRecord() {
        stopMedia()
        VoiceEngine.stop()
    }

    /**
     * Reports completion with the playStatus left by the last playAudio call.
     */
    protected fun playRecordAudio(position: Int, path: String) {
        this.position = position

        stopRecord()

        val mediaSource = mediaManager.createMediaSource(path)

        mediaManager.prepare(mediaSource)

        mediaManager.setPlayWhenReady(true)
    }

    private fun getMediaPaths(): String {
        return FileUtil.getMediaFilePath(getBookId(), getQuestionId(), getTaskId(), getTimes())
    }

    private fun reCalcRecodeTime(time: Long): Long {
        var recordTime = time / 1000
        if (time > 60) {
            recordTime = 60
        } else if (time < 2) {
            recordTime = 2
        }

        return recordTime
    }

    protected fun stopMedia() {
        mediaManager.stop()
    }

    protected fun stopVoiceEngineWithValid(isValid: Boolean, position: Int, playStatus: Int, voiceEngineEnabled: Boolean) {
        // Passing false for voiceEngineEnabled makes any result the engine still delivers after
        // stop be ignored.
        this.isValid = isValid

        this.voiceEngineEnabled = voiceEngineEnabled

        mediaManager.stop()

        VoiceEngine.stop()
    }

    /**
     * Engine results and the listener are turned off first so no events reach a fragment being
     * destroyed. release() comes last.
     */
    override fun onDestroy() {
        voiceEngineEnabled = false
        mediaManager.removeListener(playListener)
        stopMedia()
        mediaManager.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Removing the listener means end or error events that fire while paused never reach the
        // hooks. onResume adds it back through restartMediaPlayer.
        pauseMediaPlayer()
    }

    override fun onResume() {
        super.onResume()
        restartMediaPlayer()
        // Registers again so engine results reach this fragment after it returns to the
        // foreground.
        VoiceEngine.setCallback(callback)
    }

    protected fun pauseMediaPlayer() {
        mediaManager.removeListener(playListener)
        mediaManager.pause()
    }

    protected fun restartMediaPlayer() {
        mediaManager.addListener(playListener)
        mediaManager.setPlayWhenReady(true)
    }

    protected fun isMediaPlaying() = mediaManager.isMediaPlaying()

    protected fun cancelVoiceEngine() {
        VoiceEngine.cancel(true)
    }

    private fun getDuration(bookId: String, localListeningUrl: String): Long {
        // Resolves the audio's full path inside the book and treats a null duration as 0.
        return MediaMetaInfoUtil.getDuration(KFileUtil.getFullLocalAudioFilePathFromBook(bookId, localListeningUrl)) ?: 0L
    }

    protected fun initPlayState() {
    }

    private inner class PlayListener : BasePlayEventListener() {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)

            // Only the ended state reaches playComplete. Other state changes go to the base
            // listener alone.
            if (playbackState == Player.STATE_ENDED) {
                playComplete(position, playStatus)
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
            // Shows a toast with the message for the exception first, then calls the playError
            // hook.
            MessageHelper.showToast(ExoPlayerHelper.getPlayExceptionMsg(error))
            playError()
        }
    }

    private val path by lazy {
        // Computed once on first use, so getBookId must already return its final value by then.
        FileUtil.getBookPath() + "/" + getBookId() + "/"
    }

    private val mediaPath: String by lazy {
        FileUtil.getMediaFilePath(getBookId(), getQuestionId())
    }

    companion object {
        private const val AUDIO_SUFFIX = ".wav"
        private const val STORAGE = "/storage/"
    }

    protected fun checkFileAvailable(localListeningUrl: String): Boolean {
        val filePath = path + localListeningUrl
        val file = if (KFileUtil.isFileAvailable(localListeningUrl))
            File(localListeningUrl)
        else
            File(filePath)
        // Resolves the path the same way playAudio does but checks only existence, not size. A
        // 0-byte file returns true even though playAudio would stream the URL instead.
        return file.exists()
    }
}

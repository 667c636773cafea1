/*
 * Plays a question's reference audio, records the learner through VoiceEngine for scoring, and
 * replays that recording, passing outcomes to overridable hooks. Each entry point first saves
 * position and playStatus in fields, and the later playback or engine callbacks read those fields
 * back. startRecord sets isValid true and the playback methods set it false, so a result that
 * arrives after playback begins is reported as a failure. Subclasses call init() to register the
 * engine callback and initPlayState() to get completion events. onDestroy clears both.
 */
package com.xh.subject.view.impl

import android.media.MediaPlayer
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.util.AppUtils
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.utils.FileUtil
import com.xh.module_bookshelf.utils.MediaManager
import com.xh.subject.R
import com.xh.subject.common.manager.VoiceRequestFactory
import com.xh.subject.model.TemplateModel
import com.xh.subject.util.EvaluationDurationHelper
import com.xh.subject.widget.CircularMusicProgressBar
import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.core.Callback
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.helper.VoiceEngineHelper
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.util.XHFileUtil
import java.io.File

abstract class BaseMediaActivity<V, T : XhBasePresenter<V>> : BaseActivity<V, T>(),
    MediaManager.IPlayMediaState {


    companion object {
        /**
         * Prefix that marks startRecord's localListeningUrl as a storage path to use as is; any
         * other value is treated as relative to the book directory.
         */
        private const val STORAGE = "/storage/"
    }
    /**
     * startRecord names the recording file with this suffix, and playRecordAudio uses it to find
     * the same file.
     */
    private val audioSuffix: String by lazy {
        VoiceEngineHelper.getEngineFileSuffix()
    }


    private val templateModel: TemplateModel by lazy {
        TemplateModel()
    }

    /**
     * One callback instance, registered by init and cleared in onDestroy.
     */
    private val callback: VoiceEngineCallback by lazy {
        VoiceEngineCallback()
    }

    protected open fun evaluationSuccess(position: Int, playStatus: Int, result: MeasureResult) {

    }

    protected open fun evaluationFailure(position: Int, playStatus: Int) {

    }


    private val mediaManager = MediaManager()
    /**
     * Callbacks arrive later and carry no item context, so the hooks get position from this field.
     */
    private var position = 0
    /**
     * onResult reports success only while this is true.
     */
    private var isValid = false
    /**
     * Stays -1 until a playback method sets it; startRecord leaves it unchanged, so evaluation
     * hooks receive the last playback's status.
     */
    private var playStatus = -1
    /**
     * Must run before startRecord, or engine results never reach the hooks here.
     */
    protected fun init() {
        VoiceEngine.setCallback(callback)
    }

    /**
     * Without this, complete() never fires and playComplete is never called.
     */
    protected fun initPlayState() {
        mediaManager.setPlayMediaState(this)
    }

    /**
     * Lazy, so getBookId is read once on first use; for book id b1 this becomes bookPath + "/b1/",
     * and later changes to the id are ignored.
     */
    private val path: String by lazy { FileUtil.getBookPath() + "/" + getBookId() + "/" }
    private val mediaPath: String by lazy {
        FileUtil.getMediaFilePath(getBookId(), getQuestionId())
    }

    protected fun playAudio(
        id: String, localListeningUrl: String, listeningUrl: String, position: Int,
        playStatus: Int, progressBar: CircularMusicProgressBar? = null,
        listener: CircularMusicProgressBar.OnPlayEndListener? = null
    ) {

        // Cleared before stopRecord so that any result produced by stopping the engine goes to
        // evaluationFailure.
        this.isValid = false
        stopRecord()
        this.position = position
        this.playStatus = playStatus
        //书籍目录下的本地路径
        val localPath = path + localListeningUrl
        //优先使用可用的本地音频地址
        val file = if (KFileUtil.isFileAvailable(localListeningUrl)) {
            File(localListeningUrl)
        } else {
            File(localPath)
        }

        mediaManager.play(
            this,
            if (file.exists() && file.length() > 10 && localListeningUrl.isNotBlank()) {
                file.absolutePath
            } else {
                listeningUrl
            }
        )
        if (progressBar != null) {
            progressBar.initFirst()
            // With a listener, position is also passed so the end callback can tell which item
            // finished.
            if (listener == null) {
                progressBar.setDuration(mediaManager.duration)
            } else {
                progressBar.setDurationWithCallback(
                    mediaManager.duration,
                    position,
                    listener
                )
            }
        }
    }


    protected fun startRecord(
        id: String, localListeningUrl: String, questions: Questions, position: Int,
        progressBar: CircularMusicProgressBar? = null, homeWorkDetail: HomeWorkDetail? = null
    ) {
        // Only playback stops here; the engine is restarted below with a new request.
        stopMedia()
        this.isValid = true
        this.position = position
        // Loads the reference audio so that its duration can size the recording limit.
        mediaManager.setPath(
            this,
            if (!localListeningUrl.startsWith(STORAGE)) {
                "$path$localListeningUrl"
            } else {
                localListeningUrl
            },
            true)
        val duration = mediaManager.duration
        //单个音频录音时间限制
        val recordTime: Int = EvaluationDurationHelper.reCalcRecodeTime( duration.toLong(),homeWorkDetail).toInt()
        val targetPath = "${mediaPath}/$id$audioSuffix"
        // Deletes the previous recording for this id so the engine writes a fresh file, which
        // playRecordAudio later replays.
        XHFileUtil.createFileByDeleteOldFile(targetPath)
        //有答案列表时取第一个作为当前答案
        val answerList = questions.answerList
        if (answerList != null && answerList.size > 0) {
            questions.answer = answerList[0]
        }
        val question = questions.question
        // Mode selection: a null question gives 1, both types 0 give 6, a pair found in the config
        // table gives the template's mode, and anything else is logged and gives 1, for example
        // system type 3 with user type 0 when absent from the table.
        var evaluationMode = 1
        if (question == null) {
            evaluationMode = 1
        } else {
            //系统题型
            val questionSystemType = question.questionSystemType
            //用户题型
            val questionUserType = question.questionUserType
            if (questionSystemType == 0 && questionUserType == 0) {
                evaluationMode = 6
            } else {
                //匹配配置表
                val check: Boolean =
                    templateModel.checkConfigInfo(questionSystemType, questionUserType)
                if (check) {
                    //从配置表中获取评测模式
                    evaluationMode =
                        templateModel.getTemplate(questionUserType, questionSystemType)!!
                            .evaluationMode
                } else {
                    UserEventUtil.printEventLog(
                        "templateModel",
                        "配置表检测未通过:检测的系统题型为 ".plus(questionSystemType.toString())
                            .plus(",用户题型为 ")
                            .plus(questionUserType.toString())
                    )
                    evaluationMode = 1
                }
            }
        }
        //设置调用录音的参数
        val request = VoiceRequestFactory.create(evaluationMode, targetPath, false, recordTime,questions)
        // With no valid request the engine is not started; the failure hook receives status 5, and
        // isValid stays true.
        if (request == null) {
             AppUtils.showToast("评测参数非法")
            evaluationFailure(position, 5)
            return
        }
        //启动录音
        VoiceEngine.start(request)

    }


    protected fun stopRecord() {
        stopMedia()
        VoiceEngine.stop()
    }

    protected open fun getBookId(): String {
        return ""
    }

    protected open fun getQuestionId(): String {
        return ""
    }

    protected open fun getParentQuestions(): Questions? {
        return null
    }

    /**
     * Replays the file startRecord wrote for the same id under mediaPath.
     */
    protected fun playRecordAudio(
        id: String, position: Int, playStatus: Int,
        progressBar: CircularMusicProgressBar? = null,
        listener: CircularMusicProgressBar.OnPlayEndListener? = null
    ) {

        this.isValid = false
        stopRecord()
        this.position = position
        this.playStatus = playStatus
        //录音文件路径
        val targetPath = "${mediaPath}/$id$audioSuffix"
        mediaManager.play(this, targetPath)
        // Unlike playAudio, the progress bar is not reset with initFirst here.
        if (listener == null) {
            progressBar?.setDuration(mediaManager.duration)
        } else {
            progressBar?.setDurationWithCallback(mediaManager.duration, position, listener)

        }
    }

    override fun prepared() {

    }

    /**
     * Reports the position and status saved by the last action that started playback.
     */
    override fun complete() {
        playComplete(position, playStatus)
    }
    override fun error(message: String?){

    }
    protected open fun playComplete(position: Int, playStatus: Int) {

    }

    protected fun stopMedia() {
        mediaManager.stopMedia()
    }

    /**
     * Lets the caller decide whether the result produced by stopping counts: true allows
     * evaluationSuccess, false forces evaluationFailure.
     */
    protected fun stopVoiceEngineWithValid(isValid: Boolean, position: Int, playStatus: Int) {
        this.isValid = isValid
        this.position = position
        this.playStatus = playStatus
        mediaManager.stopMedia()
        VoiceEngine.stop()
    }

    protected fun playLocalMusic(isGood: Boolean) {
        // A separate player for each call, released when it completes, so it never conflicts with
        // mediaManager.
        MediaPlayer.create(
            this,
            if (isGood) {
                R.raw.follow_good
            } else {
                R.raw.follow_bad
            }
        ).apply {
            setOnCompletionListener { it.release() }
            start()
        }
    }

    /**
     * onResult and onError post to the UI thread, so the hooks see the field values at the time
     * they run, not at callback time.
     */
    private inner class VoiceEngineCallback : Callback {
        override fun onStarted() {
            println(" value = onStarted")
        }

        override fun onData(data: ByteArray?, length: Int) {
            println(" value = onData")

        }

        override fun onVolumeChanged(volume: Int) {
            println(" value = onVolumeChanged")
        }

        override fun onResult(origin: String, measureResult: MeasureResult?) {
            println(" origin = $origin")
            val result = measureResult
            runOnUiThread {
                // Success needs both an active recording flag and a non-null result.
                if (isValid && measureResult != null) {
                    evaluationSuccess(position, playStatus, measureResult)

                } else {
                    evaluationFailure(position, playStatus)
                }
            }

            println(" value = onResult $result")
        }

        /**
         * Engine errors always report failure, whatever isValid is.
         */
        override fun onError(code: Int, msg: String?) {
            runOnUiThread {
                evaluationFailure(position, playStatus)
            }
            println(" value = onError")
        }

        override fun onStopped() {
            println(" value = onStopped")
        }
    }

    /**
     * 录音时间，最少2s，最多60s
     */
    private fun reCalcRecodeTime(time: Int): Int {
        // Clamps to the range 2000 to 60000, so 90000 becomes 60000 and 500 becomes 2000.
        var duration = time
        if (duration > 60 * 1000) {
            duration = 60 * 1000
        } else if (duration < 2000) {
            duration = 2000
        }
        return duration
    }

    protected open fun onPaused(position: Int) {

    }

    override fun onPause() {
        super.onPause()
        // Only playback stops; the voice engine keeps running.
        stopMedia()
        onPaused(position)
    }

    override fun onDestroy() {
        stopMedia()
        // Cleared before stopping, so a result produced by the stop is reported as a failure; the
        // callback is removed only after that.
        isValid = false
        VoiceEngine.stop()
        VoiceEngine.setCallback(null)
        super.onDestroy()
        // The play-state listener is removed after super.onDestroy.
        mediaManager.setPlayMediaState(null)
    }
}

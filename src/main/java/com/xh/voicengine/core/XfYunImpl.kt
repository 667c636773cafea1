/*
 * Adapts the iFlytek SpeechEvaluator to the IEngine interface. Construction registers the app id
 * with SpeechUtility and creates the evaluator. start configures the evaluator and begins
 * evaluating with one inner listener. That listener relays speech begin and end, volume, errors
 * and the last result to the single Callback set through setCallback. The callback and the last
 * StartObject are mutable fields read by the listener, so setCallback should come before start.
 */
package com.xh.voicengine.core

import android.content.Context
import android.os.Bundle
import com.iflytek.cloud.EvaluatorListener
import com.iflytek.cloud.EvaluatorResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechEvaluator
import com.iflytek.cloud.SpeechUtility
import com.xh.voicengine.VoiceInitConfig
import com.xh.voicengine.constraint.EngineDefaultKey
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.entity.StartObject
import com.xh.voicengine.utils.EngineConvert
import com.xh.voicengine.utils.FileUtil
import com.xh.voicengine.utils.LogUtil

class XfYunImpl(context: Context, config: VoiceInitConfig) : IEngine {
    private val TAG = "XfYunImpl"
    /**
     * One listener instance is reused for every startEvaluating call.
     */
    private val mEngineCallback = EngineCallback()
    /**
     * Every notification goes through ?., so events are dropped while no callback is set or after
     * cancel(true).
     */
    private var mCallback: Callback? = null
    private var engine: SpeechEvaluator? = null
    /**
     * Holds the request from the latest start call; the listener copies it into the result.
     */
    private var startParam: StartObject? = null
    private var initSuccessful: Boolean = false

    init {
        LogUtil.e(TAG, "警告讯飞语音评测还在调试阶段,不建议使用!!!")
        // A null appKey falls back to the built-in default, and the resolved value is written back
        // into config.
        config.appKey = config.appKey ?: EngineDefaultKey.XFYUN_APPKEY
        SpeechUtility.createUtility(context, "appid=" + config.appKey)
        engine = SpeechEvaluator.createEvaluator(context, null)
        // Reflects only whether createEvaluator returned non-null; the outcome of createUtility is
        // not checked.
        initSuccessful = null != engine;
    }

    override fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    /**
     * The request is stored even when engine is null, and nothing else happens then, so callers
     * should check initSuccessful first.
     */
    override fun start(startParam: StartObject) {
        this.startParam = startParam
        if (engine != null) {
            // A second start while a session runs gets error -1 through onError instead of
            // restarting.
            if (engine!!.isEvaluating) {
                mCallback?.onError(-1, "测评中,不要重复启动")
                return
            }
            //设置语言
            engine!!.setParameter("language", "en_us")
            //设置评测题型
            val category =
                EngineConvert.convertCoreType(2, startParam.coreType)
            // Apart from the reference text and the audio path, category is the only parameter
            // that changes per request; the rest are fixed values set on every start.
            engine!!.setParameter("category", category)
            //设置文本编码格式
            engine!!.setParameter("text_encoding", "utf-8")
            //设置前端点
            engine!!.setParameter("vad_bos", "10000")
            //设置后端点
            engine!!.setParameter("vad_eos", "10000")
            //设置返回结果等级
            engine!!.setParameter("result_level", "complete")
            //设置音频格式
            engine!!.setParameter("audio_format", "wav")
            //设置评测音频保存路径
            engine!!.setParameter("ise_audio_path", startParam.mediaPath)
            //开始评测，refText为评测文本，mEngineCallback为回调接口
            engine!!.startEvaluating(startParam.refText, null, mEngineCallback)
        }
    }

    /**
     * A non-zero startState is reported with that code and nothing is written. If reading the file
     * returns null, the method stops without notifying the callback. Otherwise the whole file is
     * written on a background thread after a 100 ms pause, then evaluation is stopped.
     */
    private fun readFile(startState: Int, path: String) {
        if (startState != 0) { //识别失败
            mCallback?.onError(-1, "识别失败，错误码$startState")
        } else {
            val audioData = FileUtil.readAudioFile(path)
            if (null != audioData) {
                object : Thread() {
                    override fun run() {
                        super.run()
                        try {
                            // An interruption is only printed; the write and stop still run.
                            sleep(100)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        //一次性写入整个音频文件
                        engine?.writeAudio(audioData, 0, audioData.size)
                        //音频数据写入完毕，停止评测
                        engine?.stopEvaluating()
                    }
                }.start()
            }
        }
    }

    /**
     * Destroys the evaluator; the engine field and initSuccessful keep their values.
     */
    override fun delete() {
        engine?.destroy()
    }

    /**
     * onEndOfSpeech also calls onStopped, so the callback can receive onStopped twice for one
     * session.
     */
    override fun stop() {
        engine?.stopEvaluating()
        mCallback?.onStopped()
    }

    /**
     * Cancels first; with disableCallback, later listener events are dropped.
     */
    override fun cancel(disableCallback: Boolean) {
        cancel()
        if (disableCallback) {
            mCallback = null
        }
    }

    /**
     * Unlike stop, sends no onStopped itself.
     */
    override fun cancel() {
        engine?.cancel()
    }

    /**
     * Playback is not offered by this engine; it always reports error -1.
     */
    override fun playback() {
        mCallback?.onError(-1, "unSupperted")
    }

    override fun initSuccessful(): Boolean {
        return initSuccessful
    }

    override fun engineName(): String {
        return "讯飞"
    }

    /**
     * 评测回调
     */
    inner class EngineCallback : EvaluatorListener {
        /**
         * Acts only on the chunk flagged last. The MeasureResult is filled from the stored
         * startParam, written to the log file, then passed to onResult with an empty first
         * argument.
         */
        override fun onResult(result: EvaluatorResult?, islast: Boolean) {
            if (islast) {
                val measureResult = MeasureResult()
                measureResult.score = 95
                measureResult.request = startParam
                measureResult.filePath = startParam?.mediaPath
                measureResult.audioUrl = "www.sample.example/just/for/test/hahaha.mp3"
                FileUtil.writeLogFile(measureResult)
                mCallback?.onResult("", measureResult)
            }
        }

        /**
         * Begin and end of speech map to onStarted and onStopped.
         */
        override fun onBeginOfSpeech() {
            mCallback?.onStarted()
        }

        override fun onEndOfSpeech() {
            mCallback?.onStopped()
        }

        /**
         * A null SpeechError is ignored, so nothing reaches the callback then.
         */
        override fun onError(error: SpeechError?) {
            error?.run {
                mCallback?.onError(errorCode, errorDescription)
            }
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, bundle: Bundle?) {

        }

        /**
         * Forwards only the volume; the audio bytes are dropped.
         */
        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            mCallback?.onVolumeChanged(volume)
        }

    }

}

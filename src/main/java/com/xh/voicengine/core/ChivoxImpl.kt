/*
 * Drives a Chivox AIEngine handle to score speech, either from a whole local audio file or from
 * live audio captured by AIRecorder. For a file, a single worker thread starts, feeds and stops
 * the engine in one pass. For recording, RecorderCallback starts the engine when capture begins,
 * feeds each chunk and stops it when capture ends. Results arrive in EngineCallback, which parses
 * the JSON, maps it through a per-coreType result handler and forwards it to the Callback. A Timer
 * counts down the allowed recording time, with recordFlag shared by the timer, the callbacks and
 * stop/cancel to mark a running evaluation.
 */
package com.xh.voicengine.core

import android.content.Context
import android.os.Environment
import android.util.Log
import android.util.SparseArray

import com.chivox.AIEngine
import com.chivox.AIEngineHelper
import com.xh.voicengine.VoiceInitConfig
import com.xh.voicengine.constraint.EngineContant
import com.xh.voicengine.constraint.EngineDefaultKey
import com.xh.voicengine.entity.ChivoxInitParam
import com.xh.voicengine.entity.ChivoxOpenPictRequest
import com.xh.voicengine.entity.ChivoxPchaRequest
import com.xh.voicengine.entity.ChivoxPictRequest
import com.xh.voicengine.entity.ChivoxPredRequest
import com.xh.voicengine.entity.ChivoxSentenceRequest
import com.xh.voicengine.entity.ChivoxStartData
import com.xh.voicengine.entity.ChivoxWordRequest
import com.xh.voicengine.entity.StartObject
import com.xh.voicengine.record.AIRecorder
import com.xh.voicengine.result.ChivoxResultHandler
import com.xh.voicengine.result.IResultHandler
import com.xh.voicengine.result.MagicChangeUtil
import com.xh.voicengine.result.ResultHandlerDelegate
import com.xh.voicengine.utils.EngineConvert
import com.xh.voicengine.utils.FileUtil
import com.xh.voicengine.utils.JsonUtil
import com.xh.voicengine.utils.LogUtil
import com.xh.voicengine.utils.MaxRecoderCalc

import java.io.File
import java.io.FileInputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.json.JSONObject

class ChivoxImpl(context: Context,config: VoiceInitConfig) : IEngine {
    /**
     * Request for the evaluation in progress, replaced on every start(). The callbacks read it
     * later to build the engine config and to tag results.
     */
    private var startParam: StartObject? = null
    private val TAG = "ChivoxImpl"
    private val mContext: Context
    private var config: VoiceInitConfig

    /**
     * Native handle from aiengine_new. 0 means creation failed or delete() has run, and the public
     * methods check it before calling into the engine.
     */
    private var engine: Long = 0
    private var recorder: AIRecorder? = null
    private var mCallback: Callback? = null
    /**
     * Created once and passed to aiengine_start on both paths; delete() sets it and
     * mRecorderCallback to null.
     */
    private var mEngineCallback: EngineCallback? = EngineCallback()
    private var mRecorderCallback: RecorderCallback? = RecorderCallback()

    /**
     * Result handlers cached by coreType, so each type builds its handler only once.
     */
    private val resultHandlerMap = SparseArray<IResultHandler>()

    /**
     * Returns the cached handler for the request's coreType, creating a ResultHandlerDelegate
     * around a ChivoxResultHandler on first use. A null request yields null, so EngineCallback
     * then forwards a null parsed result.
     */
    fun getResultHandler(startParam: StartObject?): IResultHandler? {
        if (startParam == null) {
            return null
        }
        var resultHandler = resultHandlerMap[startParam.coreType]
        if (null == resultHandler) {
            resultHandler = ResultHandlerDelegate(ChivoxResultHandler(startParam.coreType))
            resultHandlerMap.put(startParam.coreType, resultHandler)
        }
        return resultHandler
    }

    /**
     * One thread, so local-file evaluations run one at a time and off the caller's thread.
     */
    private var workerThread: ExecutorService = Executors.newFixedThreadPool(1)

    override fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    //剩余timing
    private var maxReocoderTime = 180
    private var mTimer = Timer()
    /**
     * Non-null while an evaluation runs. stop, cancel, errors and each JSON engine message clear
     * it, and the timer task then cancels itself.
     */
    private var recordFlag: Any? = null

    override fun initSuccessful(): Boolean {
        return engine != 0L
    }

    override fun start(param: StartObject) {
        this.startParam = param
        LogUtil.d(param.toString())
        LogUtil.d(TAG, "local mediaPath:" + param.mediaPath)
        //本地文件，直接调用测评
        if (param.isLocalFile) {
            // The engine check runs inside the task because delete() may have run before the task
            // starts.
            workerThread.submit {
                if (engine != 0L) {
                    val file = File(param.mediaPath)
                    var fis: FileInputStream? = null
                    try {
                        fis = FileInputStream(file)
                        // Buffer that aiengine_start fills with the token id, which comes back in
                        // EngineCallback.
                        val id = ByteArray(64)
                        val cfg = buildStartJson(param)
                        val res = AIEngine.aiengine_start(
                            engine,
                            cfg,
                            id,
                            mEngineCallback,
                            mContext
                        )
                        Log.d(TAG, "engine start: $res")
                        Log.d(TAG, "engine param: " + cfg)
                        LogUtil.d(TAG, "id: $id")
                        mCallback?.onStarted()

                        // The file is read into one buffer and fed in a single call, then the
                        // engine is stopped, so the result arrives through EngineCallback after
                        // aiengine_stop.
                        var audio = ByteArray(fis.available())
                        val len = fis.read(audio)
                        AIEngine.aiengine_feed(engine, audio, len)
                        AIEngine.aiengine_stop(engine)
                        if (null != mCallback) {
                            mCallback!!.onStopped()
                        }
                    } catch (e: Exception) {
                        // A failure while opening, reading or calling the engine is reported as
                        // code -1 with the exception message.
                        e.printStackTrace()
                        if (null != mCallback) {
                            mCallback!!.onError(-1, e.localizedMessage)
                        }
                    } finally {
                        fis?.close()
                    }
                } else {
                    // Without an engine the caller gets code -1 and a message saying the engine is
                    // not initialised.
                    if (null != mCallback) {
                        mCallback!!.onError(-1, "测评引擎尚未初始化")
                    }
                }
            }
        } else if (engine != 0L) {
            // On the recording path the engine is started in RecorderCallback.onStarted, not here,
            // so no audio is fed before the engine has a request.
            if (null != recorder) {
                recorder!!.start(param.mediaPath, mRecorderCallback)
            }

            // Limit from MaxRecoderCalc for this coreType and requested maximum. Each tick
            // subtracts one, so a value of 3 calls stop() on the third TIMING_PERIOD.
            maxReocoderTime = MaxRecoderCalc.calc(3, param.coreType, param.maxRecorderTime)
            LogUtil.d(TAG, "评测录音剩余时长:$maxReocoderTime")
            recordFlag = Any()
            // A cancelled java.util.Timer cannot schedule again, so the old one is cancelled and
            // replaced before each countdown.
            mTimer.cancel()
            mTimer = Timer()
            mTimer.schedule(object : TimerTask() {
                override fun run() {
                    // A cleared flag means the evaluation already ended, so the timer stops
                    // without calling stop().
                    if (null == recordFlag) {
                        mTimer.cancel()
                    } else {
                        maxReocoderTime--
                        LogUtil.d(TAG, "评测录音剩余时长:$maxReocoderTime")
                        // The count is clamped at zero and stop() ends the recording, which leads
                        // to the engine being stopped.
                        if (maxReocoderTime <= 0) {
                            maxReocoderTime = 0
                            LogUtil.d(TAG, "超时自动停止")
                            stop()
                        }
                    }
                }
            }, EngineContant.TIMING_PERIOD, EngineContant.TIMING_PERIOD)
        }
    }


    /**
     * 只做停止录音
     */
    override fun stop() {
        // Does nothing once the engine is deleted or was never created.
        if (engine != 0L) {
            mTimer.cancel()
            recordFlag = null
            // With a recorder, aiengine_stop is called from RecorderCallback.onStopped. Only
            // without a recorder is it called here, and the result then comes through
            // EngineCallback.
            recorder?.stop()
            if (recorder == null) {
                AIEngine.aiengine_stop(engine)
                LogUtil.d("停止引擎,等待评测结果")
            }
        }
    }

    /**
     * 停止测评
     */
    override fun cancel() {
        try {
            if (engine != 0L) {
                // aiengine_cancel drops the current evaluation, and clearing the flag and timer
                // ends the countdown. Exceptions are only printed.
                AIEngine.aiengine_cancel(engine)
            }
            recordFlag = null
            mTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancel(disableCallback: Boolean) {
        cancel()
        // Dropping the callback means later engine and recorder events no longer reach the caller.
        if (disableCallback) {
            mCallback = null
        }
    }

    /**
     * 销毁引擎
     */
    override fun delete() {
        try {
            if (engine != 0L) {
                // The handle is zeroed after freeing, so initSuccessful() returns false and the
                // other methods skip engine calls. Callbacks are cleared so nothing more is
                // delivered.
                AIEngine.aiengine_delete(engine)
                engine = 0
                recordFlag = null
                mTimer.cancel()
                mCallback = null
                mEngineCallback = null
                mRecorderCallback = null
            }
            // Runs even when no engine exists. After shutdown the executor rejects the submit made
            // by a later local-file start().
            workerThread.shutdown()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun engineName(): String {
        return "驰声"
    }

    override fun playback() {
        // Replays the recording only when the engine exists and a recorder was created.
        if (engine != 0L && recorder != null) {
            recorder!!.playback()
        }
    }


    /**
     * 根据音频数据计算音量
     */
    fun getVolume(data: ByteArray?, len: Int): Int {
        // Sums the square of each byte over len bytes, averages it and converts it with 10*log10.
        // For example, bytes 10 and -10 give a sum of 200, a mean of 100, a log10 of 2 and a
        // volume of 20. A zero mean, null data or len <= 0 returns 0.
        var volume = 0
        if (null != data && len > 0) {
            var v = 0.0
            for (i in 0 until len) {
                v += data[i] * data[i].toDouble()
            }
            val rede = v / len
            val v2 = if (rede > 0) 10 * Math.log10(rede) else 0.0
            volume = v2.toInt()
            LogUtil.d("getVolume", "当前录音音量:$volume,音量2:$v2,原始:$rede")
        }
        return volume
    }

    inner class EngineCallback() : AIEngine.aiengine_callback {
        /**
         * Only JSON messages are handled, and every call returns 0 to the engine.
         */
        override fun run(id: ByteArray?, type: Int, data: ByteArray?, msgSize: Int): Int {
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                // Token id written into the buffer given to aiengine_start.
                val tokenId = id?.let { String(it, Charsets.UTF_8) }
                Log.d(TAG, "call back token id: " + tokenId)
                // Only the first msgSize bytes form the message, and characters up to space are
                // trimmed from both ends.
                val originResult = data?.let { bytes ->
                    String(bytes, 0, msgSize, Charsets.UTF_8).trim { it <= ' ' }
                }
                // A result or error ends the evaluation, so a recorder that is still running is
                // stopped.
                if (recorder != null) {
                    if (recorder!!.isRunning) {
                        recorder!!.stop()
                    }
                }
                if (originResult != null) {
                    LogUtil.d(TAG, "originData===>$originResult")
                    val `object` = JSONObject(originResult)
                    // A message carrying both errId and error is reported as an error. If either
                    // is absent, the message is parsed as a result.
                    val errId = `object`.opt("errId") as Int?
                    val error = `object`.opt("error") as String?
                    if (errId != null && error != null) {
                        if (null != mCallback) {
                            mCallback!!.onError(errId, error)
                        }
                    } else {
                        // The media path and original request are attached to the parsed result.
                        // The raw JSON is logged to file, and both raw and parsed forms go to the
                        // callback.
                        val baseResult = getResultHandler(startParam)?.getResult(originResult)
                        baseResult?.let {
                            it.filePath = startParam?.mediaPath
                            it.request = startParam
                        }
                        FileUtil.writeLogFile(originResult)
                        mCallback?.onResult(originResult, baseResult)
                    }
                }
                // Cleared for every JSON message, so the timer task stops at its next tick.
                recordFlag = null //引擎结束
            }
            return 0
        }


    }

    /**
     * Bridges recorder events to the engine: start on capture start, feed on each chunk, stop on
     * capture end and cancel on error.
     */
    inner class RecorderCallback : AIRecorder.Callback {
        override fun onStarted() {
            try {
                // Uses the startParam saved by start(), which sets it before the recorder begins.
                val cfg = buildStartJson(startParam)
                val id = ByteArray(64)
                LogUtil.d("启动参数-->" + cfg)
                AIEngine.aiengine_start(
                    engine,
                    cfg,
                    id,
                    mEngineCallback,
                    mContext
                )
                if (null != mCallback) {
                    mCallback!!.onStarted()
                }
            } catch (e: Exception) {
                // If the engine fails to start, the caller gets code -1 and the flag is cleared so
                // the countdown ends.
                e.printStackTrace()
                LogUtil.e("RecorderCallback", " 启动失败:" + e.localizedMessage)
                if (null != mCallback) {
                    mCallback!!.onError(-1, e.localizedMessage)
                }
                recordFlag = null //引擎结束
            }
        }

        override fun onData(data: ByteArray, len: Int) {
            // Each chunk goes to the engine before the caller sees it, along with a volume
            // computed by getVolume from the same bytes.
            AIEngine.aiengine_feed(engine, data, len)
            if (null != mCallback) {
                mCallback!!.onData(data, len)
                mCallback!!.onVolumeChanged(getVolume(data, len))
            }
        }

        override fun onStopped() {
            // Stopping the engine here makes it produce the final result, which is delivered
            // through EngineCallback.
            AIEngine.aiengine_stop(engine)
            if (null != mCallback) {
                mCallback!!.onStopped()
            }
            LogUtil.d("停止录音,停止引擎,等待评测结果")
        }

        override fun onError(code: Int, msg: String) {
            LogUtil.e("code:$code,msg:$msg")
            // A recorder error cancels the engine's evaluation, so no result follows, and the flag
            // is cleared.
            AIEngine.aiengine_cancel(engine)
            if (null != mCallback) {
                mCallback!!.onError(code, msg)
            }
            recordFlag = null
        }
    }

    /**
     * Builds the start JSON from fixed app, audio and provider fields plus a request chosen by
     * coreType. A null startObject, or a coreType outside 1 to 6, leaves the request unset.
     */
    private fun buildStartJson(startObject: StartObject?): String? {
        val chivoxStartData = ChivoxStartData()
        chivoxStartData.coreProvideType = CoreProvideTypeCloud().getValue()
        val app = ChivoxStartData.AppBean()
        config?.let {
            app.userId = config.userId
        }

        chivoxStartData.app = app
        chivoxStartData.soundIntensityEnable = 0
        // Audio is described to the engine as mono wav, 2 bytes per sample at 16000 Hz,
        // speex-compressed.
        val audioBean = ChivoxStartData.AudioBean()
        audioBean.audioType = "wav"
        audioBean.channel = 1
        audioBean.sampleBytes = 2
        audioBean.sampleRate = 16000
        audioBean.compress = "speex"
        chivoxStartData.audio = audioBean
        startObject?.let {param->

            if (param.coreType == 6) {
                val coreType = ChivoxWordRequest()
                coreType.attachAudioUrl = 1
                coreType.coreType = EngineConvert.convertCoreType(3, 6)
                coreType.rank = param.rank
                coreType.refText = param.refText
                config?.let {
                    coreType?.userId = config.userId
                }
                chivoxStartData.request = coreType
            } else if (param.coreType == 1) {
                // coreType 1 sends a ChivoxSentenceRequest with raw details on and sym off.
                val coreType = ChivoxSentenceRequest()
                coreType.attachAudioUrl = 1
                coreType.coreType = EngineConvert.convertCoreType(3, 1)
                coreType.rank = param.rank
                coreType.refText = param.refText
                config?.let {
                    coreType?.userId = config.userId
                }
                val result = ChivoxSentenceRequest.ChivoxResult()
                val details = ChivoxSentenceRequest.ChivoxResult.ChivoxDetails()
                details.raw = 1
                details.sym = 0
                result.details = details
                coreType.result = result
                chivoxStartData.request = coreType
            } else if (param.coreType == 2) {
                // coreType 2 uses a fixed rank of 100 and precision of 1 whatever the request
                // says, wraps refText as lm and adds client params.
                val coreType = ChivoxPredRequest()
                coreType.attachAudioUrl = 1
                coreType.coreType = EngineConvert.convertCoreType(3, 2)
                coreType.rank = 100
                coreType.precision = 1f
                val refText = ChivoxPredRequest.RefText()
                refText.lm = param.refText
                coreType.refText = refText
                config?.let {
                    coreType?.userId = config.userId
                }
                val client_param = ChivoxPredRequest.ClientParams()
                client_param.setExt_subitem_rank4(0)
                client_param.setExt_word_details(1)
                client_param.setExt_cur_snt(0)
                coreType.client_params = client_param
                chivoxStartData.request = coreType
            } else if (param.coreType == 3) {
                // coreType 3 joins refTextList with "|": ["a","b"] becomes "a|b|", then "a|b". A
                // null or empty list gives an empty string.
                val coreType = ChivoxPchaRequest()
                coreType.attachAudioUrl = 1
                coreType.coreType = EngineConvert.convertCoreType(3, 3)
                coreType.rank = param.rank
                val refTextBuilder = StringBuilder()
                val refTextList = param.refTextList
                if (null != refTextList) {
                    for (word in refTextList) {
                        refTextBuilder.append(word).append("|")
                    }
                }
                // The trailing pipe is removed only when the builder has two or more characters;
                // one word "a" gives "a|" and then "a".
                if (refTextBuilder.length >= 2) {
                    refTextBuilder.deleteCharAt(refTextBuilder.length - 1)
                }
                coreType.refText = refTextBuilder.toString()
                config?.let {
                    coreType?.userId = config.userId
                }
                val result = ChivoxPchaRequest.Result()
                result.use_details = 1
                coreType.result = result
                chivoxStartData.request = coreType
            } else if (param.coreType == 4) {
                // coreType 4 sends a ChivoxOpenPictRequest with keyWords as an array and precision
                // 1.
                val coreType = ChivoxOpenPictRequest()
                coreType.attachAudioUrl = 1
                coreType.coreType = EngineConvert.convertCoreType(3, 4)
                coreType.rank = param.rank
                coreType.precision = 1
                coreType.keywords = param.keyWords?.toTypedArray()

                val refTextWrapper = ChivoxOpenPictRequest.RefImWrapper()
                val refText = param.refText
                val refTextList = param.refTextList
                // With no refText but a non-empty refTextList, each entry becomes an answer-1
                // item. Otherwise refText is added three times, first with answer 2 and then twice
                // with answer 1.
                if (refText.isNullOrEmpty() && refTextList != null && refTextList.size > 0) {
                    for (word in refTextList) {
                        val item = ChivoxOpenPictRequest.ImObject()
                        item.answer = 1
                        item.text = word
                        refTextWrapper.lm.add(item)
                    }
                } else {
                    val item = ChivoxOpenPictRequest.ImObject()
                    item.answer = 2
                    item.text = param.refText
                    refTextWrapper.lm.add(item)

                    val item2 = ChivoxOpenPictRequest.ImObject()
                    item2.answer = 1
                    item2.text = param.refText
                    refTextWrapper.lm.add(item2)

                    val item3 = ChivoxOpenPictRequest.ImObject()
                    item3.answer = 1
                    item3.text = param.refText
                    refTextWrapper.lm.add(item3)
                }
                coreType.refText = refTextWrapper
                config?.let {
                    coreType?.userId = config.userId
                }
                chivoxStartData.request = coreType
            } else if (param.coreType == 5) {
                // coreType 5 pipe-joins both refTextList and keyWords the same way as coreType 3.
                val coreType = ChivoxPictRequest()
                coreType.attachAudioUrl = 1
                coreType.coreType = EngineConvert.convertCoreType(3, 5)
                coreType.rank = param.rank
                val refTextBuilder = StringBuilder()
                val refTextList = param.refTextList
                if (null != refTextList) {
                    for (word in refTextList) {
                        refTextBuilder.append(word).append("|")
                    }
                }
                if (refTextBuilder.length >= 2) {
                    refTextBuilder.deleteCharAt(refTextBuilder.length - 1)
                }
                coreType.refText = refTextBuilder.toString()
                val keyWordsBuilder = StringBuilder()
                val keyWords = param.keyWords
                if (null != keyWords) {
                    for (word in keyWords) {
                        keyWordsBuilder.append(word).append("|")
                    }
                }
                if (keyWordsBuilder.length >= 2) {

                    keyWordsBuilder.deleteCharAt(keyWordsBuilder.length - 1)
                }
                coreType.keyWords = keyWordsBuilder.toString()
                config?.let {
                    coreType?.userId = config.userId
                }

                val result = ChivoxPictRequest.Result()
                result.use_details = 1
                coreType.result = result
                chivoxStartData.request = coreType
            }
        }

        return JsonUtil.toJson(chivoxStartData)
    }

    init {
        this.config = config
        // The !! makes the constructor throw if extracting the provision resource returns null.
        val provisionPath =
            AIEngineHelper.extractResourceOnce(context, "aiengine.provision", false)!!
        LogUtil.d(TAG, "provisionPath:$provisionPath")

        val chivoxInitParam = ChivoxInitParam().apply {
            // Null keys fall back to the EngineDefaultKey values.
            this.appKey = config.appKey ?: EngineDefaultKey.CHIVOX_APPKEY
            this.secretKey = config.secretKey ?: EngineDefaultKey.CHIVOX_SECRETKEY
            this.provision = provisionPath

            cloud = ChivoxInitParam.Cloud().apply {
                this.enable = 1
                this.serverList = ""
                this.server = "ws://cloud.chivox.com:8080"
                this.connectTimeout = 20
                this.serverTimeout = 60
            }

            prof = ChivoxInitParam.Prof().apply {
                // Profiling output goes to external storage only when config.isDebug is set.
                this.enable = if (config.isDebug) 1 else 0
                this.output = Environment.getExternalStorageDirectory().path + "/chivox.txt"
            }
        }

        val engineCfg = JsonUtil.toJson(chivoxInitParam)
        LogUtil.d(TAG, "cfg: $engineCfg")
        // aiengine_new returns 0 on failure, but the constructor still completes, so callers check
        // initSuccessful().
        engine = AIEngine.aiengine_new(engineCfg, context)

        if (engine == 0L) LogUtil.e(TAG, "驰声引擎创建失败: $engine")
        else LogUtil.i(TAG, "驰声引擎创建成功: $engine")

        // The recorder is created here, which enables the live-recording path in start().
        if (recorder == null) {
            recorder = AIRecorder()
        }
        LogUtil.i(TAG, "AIRecorder: $recorder")

        // 初始化权重和白名单
        MagicChangeUtil.setWeights(config.weights)
        MagicChangeUtil.setWhiteList(config.whiteList)

        // Assigned last; both start paths pass it to aiengine_start.
        mContext = context
    }
}

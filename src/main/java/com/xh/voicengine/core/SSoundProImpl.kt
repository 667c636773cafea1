/*
 * Wraps a SingEngine cloud evaluator behind IEngine. The constructor configures and creates the
 * engine and registers EngineCallback, which forwards engine events to the caller's Callback.
 * start turns a StartObject into a start JSON, plays a local file or records to mediaPath, then
 * runs a countdown timer that calls stop when it reaches zero. recordFlag marks the running task:
 * start sets it, and stop, cancel, delete and the end callbacks clear it, which also ends the
 * timer. Results go through a handler cached per coreType, and getResultStr picks the part of the
 * result JSON that matches voiceType.
 */
package com.xh.voicengine.core

import android.content.Context
import android.util.SparseArray
import com.constraint.AudioTypeEnum
import com.constraint.CoreProvideTypeEnum
import com.constraint.ResultBody
import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.VoiceInitConfig
import com.xh.voicengine.constraint.EngineContant
import com.xh.voicengine.constraint.EngineDefaultKey
import com.xh.voicengine.entity.StartObject
import com.xh.voicengine.result.IResultHandler
import com.xh.voicengine.result.MagicChangeUtil
import com.xh.voicengine.result.ResultHandlerDelegate
import com.xh.voicengine.result.SSoundResultHandler
import com.xh.voicengine.utils.EngineConvert
import com.xh.voicengine.utils.FileUtil
import com.xh.voicengine.utils.LogUtil
import com.xh.voicengine.utils.MaxRecoderCalc
import com.xs.SingEngine
import com.xs.impl.ResultListener
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONObject

/**
 * 先声评测
 */
internal class SSoundProImpl(context: Context, config: VoiceInitConfig) : IEngine {

    private val TAG = "SSoundImpl"

    private var mContext: Context
    private var mCallback: Callback? = null
    private var mConfig: VoiceInitConfig? = null
    private var mEngineCallback: EngineCallback? = EngineCallback()

    /**
     * Result handlers keyed by coreType, filled lazily by getResultHandler, so each coreType gets
     * one handler that is reused for this instance's lifetime.
     */
    private val resultHandlerMap = SparseArray<IResultHandler>()

    // 先声引擎
    private var engine: SingEngine? = null

    // 是否初始化成功
    private var initSuccessful = false

    // 正在评测标记flag
    private var recordFlag: Any? = null

    // 录音剩余时长计时器
    private var mTimer = Timer()
    /**
     * Countdown decremented once per EngineContant.TIMING_PERIOD; startTimer replaces the initial
     * 180 before any tick.
     */
    private var maxReocoderTime = 180

    /**
     * Last request, kept after the task ends; EngineCallback reads it for the handler choice,
     * filePath and request of each result.
     */
    private var startParam: StartObject? = null

    // 评测类型
    private var voiceType = 0

    /**
     * The listener is registered before createEngine, and initSuccessful only becomes true when
     * that listener's onReady runs.
     */
    init {
        mContext = context
        mConfig = config
        engine = SingEngine.newInstance(context)
        engine?.setListener(mEngineCallback)
        if (config.isDebug) {
            engine?.switchLog(true, true)
        }
        engine?.setAudioErrorCallback {
            LogUtil.d(TAG, "errorCode" + it)
            mCallback?.onError(it, "AudioError")
        }
        engine?.setAudioType(AudioTypeEnum.WAV)
        engine?.setServerType(CoreProvideTypeEnum.CLOUD)
        engine?.setServerTimeout(10)
        engine?.setConnectTimeout(6)
        engine?.setLogLevel(4)
        engine?.enableVolume()
        engine?.setOpenVad(false, null) // 静音检测，预留
        engine?.setNativeZip("resource.zip")

        // 初始化参数
        config.appKey = config.appKey ?: EngineDefaultKey.SSOUND_APPKEY
        config.secretKey = config.secretKey ?: EngineDefaultKey.SSOUND_SECRETKEY
        val buildInitJson = engine?.buildInitJson(config.appKey, config.secretKey)
        engine?.setNewCfg(buildInitJson)

        engine?.createEngine()

        // 设置magic文件
        MagicChangeUtil.setWeights(config.weights)
        MagicChangeUtil.setWhiteList(config.whiteList)
    }

    fun logI(msg: String) {
        VoiceEngine.log(engineName(), msg)
    }

    /**
     * 设置测评回调
     */
    override fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    /**
     * 引擎初始化是否成功
     */
    override fun initSuccessful(): Boolean {
        return initSuccessful
    }

    /**
     * 开启测评
     */
    override fun start(startParam: StartObject) {
        // A task still marked running is cancelled first, which also cancels its timer, so only
        // one evaluation is active at a time.
        if (recordFlag != null) {
            logI("取消上一次任务")
            cancel() // 取消上一次任务
        }
        this.startParam = startParam
        // Stored here because getResultStr picks its extraction from the type of the task that was
        // started.
        voiceType = startParam.coreType
        engine?.apply {
            val startParams = buildStartJson(startParam)
            startParams?.toString()?.let {
                LogUtil.d(TAG, "startParam:" + it)
            }
            setStartCfg(startParams)
            // A local file is evaluated with startWithPCM; otherwise the engine records into
            // mediaPath and starts.
            if (startParam.isLocalFile()) {
                // 设置音频文件路径，开始识别，处理结果
                startWithPCM(startParam.mediaPath)
            } else {
                setWavPath(startParam.mediaPath)
                start()
            }

            // The countdown runs in both branches, so file evaluation is also stopped when it
            // reaches zero.
            startTimer(startParam)
        }
    }

    /**
     * 启动录音剩余时长计时器
     */
    private fun startTimer(startParam: StartObject) {
        maxReocoderTime = MaxRecoderCalc.calc(
            4, startParam.coreType, startParam.maxRecorderTime
        )
        logI("评测录音剩余时长:$maxReocoderTime")

        // A fresh Object per task, compared by identity (!==), so an older timer never matches a
        // newer task's flag.
        recordFlag = Object()
        val taskFlag = recordFlag
        // The local timer is captured so a tick cancels its own Timer even after mTimer points to
        // a newer one.
        val timer = Timer()
        mTimer = timer
        mTimer.schedule(object : TimerTask() {
            override fun run() {
                // The callbacks, stop and cancel clear recordFlag from other threads. The next
                // tick then sees null, or the flag of a newer task, and the timer cancels itself.
                if (recordFlag !== taskFlag) {
                    timer.cancel()
                } else {
                    // Runs on the timer thread. For example, if calc returned 3, the ticks leave
                    // 2, 1 and 0, and the third tick calls stop, which clears recordFlag and
                    // cancels this timer.
                    maxReocoderTime--
                    LogUtil.d(TAG, "评测录音剩余时长:$maxReocoderTime")
                    if (maxReocoderTime <= 0) {
                        maxReocoderTime = 0
                        logI("倒计时结束，自动停止")
                        stop()
                    }
                }
            }
        }, EngineContant.TIMING_PERIOD, EngineContant.TIMING_PERIOD)
    }

    /**
     * 构建请求参数json
     */
    private fun buildStartJson(startParam: StartObject): JSONObject? {
        // Any exception while building is printed and null is returned.
        try {
            val request = JSONObject()
            val coreType = startParam.coreType
            val refText = startParam.refText
            request.put("rank", startParam.rank)
            request.put("audioUrlScheme", "https")

            // Types 1, 2, 6 and unknown values send refText; 3 sends only lm; 4 and 5 produce
            // identical requests with points and lm. For example, coreType 7 is sent like type 1.
            when (coreType) {
                1 -> {
                    request.put("coreType", EngineConvert.convertCoreType(4, 1))
                    request.put("refText", refText)
                }

                2 -> {
                    request.put("coreType", EngineConvert.convertCoreType(4, 2))
                    request.put("refText", refText)
                }

                3 -> {
                    request.put("coreType", EngineConvert.convertCoreType(4, 3))
                    // singeval 这里lm需要传河句子数量一样的list
                    val lm = JSONArray()
                    // Each entry becomes {"text": entry}; a null list gives an empty array.
                    startParam.refTextList?.forEach {
                        lm.put(JSONObject().apply { put("text", it) })
                    }
                    request.put("lm", lm)
                }

                4 -> {
                    request.put("coreType", EngineConvert.convertCoreType(4, 4))
                    // 关键词列表
                    val points = JSONArray()
                    // Keywords use the same {"text": …} shape; a null list gives an empty points
                    // array.
                    startParam.keyWords?.forEach {
                        points.put(JSONObject().apply { put("text", it) })
                    }
                    val lm = JSONArray()
                    startParam.refTextList?.forEach {
                        lm.put(JSONObject().apply { put("text", it) })
                    }

                    request.put("points", points)
                    request.put("lm", lm)
                }

                5 -> {
                    // 跟类型4一样的处理
                    request.put("coreType", EngineConvert.convertCoreType(4, 4))
                    // 关键词列表
                    val points = JSONArray()
                    startParam.keyWords?.forEach {
                        points.put(JSONObject().apply { put("text", it) })
                    }
                    val lm = JSONArray()
                    startParam.refTextList?.forEach {
                        lm.put(JSONObject().apply { put("text", it) })
                    }

                    request.put("points", points)
                    request.put("lm", lm)
                }

                6 -> {
                    request.put("coreType", EngineConvert.convertCoreType(4, 6))
                    request.put("refText", refText)
                }

                else -> {
                    // 针对未知CoreType类型，默认按类型1处理
                    request.put("coreType", EngineConvert.convertCoreType(4, 1))
                    request.put("refText", refText)
                }
            }

            // The engine wraps the request together with the configured userId.
            return engine?.buildStartJson(mConfig?.userId, request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 停止录音，开始评测
     */
    override fun stop() {
        // Ends recording so the engine evaluates; results arrive later through onResult and onEnd.
        logI("stop was called")
        engine?.stop()
        recordFlag = null
        mTimer.cancel()
    }

    /**
     * 取消本次评测并传输
     */
    override fun cancel() {
        // Exceptions from the engine are printed and swallowed, so callers such as start continue.
        try {
            logI("cancel was called")
            engine?.cancel()
            recordFlag = null
            mTimer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancel(disableCallback: Boolean) {
        cancel()
        // Detaching the callback means later engine events are still handled here but reach no
        // caller.
        if (disableCallback) {
            mCallback = null
        }
    }


    /**
     * 播放录音文件
     */
    override fun playback() {
        logI("playback was called")
        engine?.playback()
    }

    /**
     * Releases the engine and drops both callbacks; the instance is not restarted by anything
     * here.
     */
    override fun delete() {
        logI("delete was called")
        try {
            engine?.apply {
                deleteSafe()
            }
            mTimer.cancel()
            recordFlag = null
            mCallback = null
            mEngineCallback = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null request gives no handler, and onResult then reports a null measureResult.
     */
    fun getResultHandler(startParam: StartObject?): IResultHandler? {
        if (startParam == null) {
            return null
        }
        var resultHandler = resultHandlerMap[startParam.coreType]
        if (resultHandler == null) {
            // Each new SSoundResultHandler is wrapped in ResultHandlerDelegate before caching.
            resultHandler = ResultHandlerDelegate(SSoundResultHandler(startParam.coreType))
            resultHandlerMap.put(startParam.coreType, resultHandler)
        }
        return resultHandler
    }

    override fun engineName() = "先声"

    /**
     * 引擎回调
     */
    inner class EngineCallback : ResultListener {
        override fun onUpdateVolume(volume: Int) {
            mCallback?.onVolumeChanged(volume)
        }

        /**
         * Parses through the per-type handler, attaches the request and its mediaPath, writes a
         * log file, then reports the extracted string with the parsed result. recordFlag is
         * cleared even when resultObj is null.
         */
        override fun onResult(resultObj: JSONObject?) {
            logI("评测成功，返回结果（onResult）")

            resultObj?.let {
                LogUtil.d(TAG, "originData===>$it")
                val resultHandler = getResultHandler(startParam)
                val measureResult = resultHandler?.getResult(it.toString())
                measureResult?.apply {
                    measureResult.filePath = startParam?.mediaPath
                    measureResult.request = startParam
                }
                FileUtil.writeLogFile(it)
                mCallback?.onResult(getResultStr(it.toString()), measureResult)
            }

            recordFlag = null
        }

        /**
         * Missing "result" gives "". Types 1, 3 and 5 return the details array, 2 the first
         * detail's snt_details, 4 the whole result, others details read as an object. Because of
         * ?.toString().toString(), a missing details value yields the text "null", not "".
         */
        private fun getResultStr(originStr: String): String {
            val resultObject = JSONObject(originStr)

            val result = resultObject.optJSONObject("result") ?: return ""
            return when (voiceType) {
                1, 3, 5 ->
                    result.optJSONArray("details")?.toString().toString()

                2 ->
                    result.optJSONArray("details")?.optJSONObject(0)?.optString("snt_details").toString()

                4 ->
                    result.toString()

                else -> result.optJSONObject("details")?.toString().toString()
            }
        }

        /**
         * Clears the flag, so the countdown timer cancels itself on its next tick.
         */
        override fun onRecordStop() {
            logI("录音停止并写入成功（onRecordStop）")
            mCallback?.onStopped()
            recordFlag = null
        }

        override fun onRecordingBuffer(byteArray: ByteArray?, size: Int) {
            // 暂不处理
        }

        override fun onRecordLengthOut() {
            logI("评测录音长度超出限制（onRecordLengthOut）")
        }

        override fun onReady() {
            logI("引擎初始化成功（onReady）")
            // The only place initSuccessful becomes true.
            initSuccessful = true
        }

        override fun onPlayCompeleted() {
            logI("播放录音完成（onPlayCompeleted）")
        }

        override fun onEnd(resultBody: ResultBody?) {
            logI("评测结束（onEnd）")

            resultBody?.let {
                LogUtil.d(TAG, it.toString())
                // Code 0 reports nothing here; any other code goes to onError, with "unKnownError"
                // when the message is null.
                if (it.code != 0) {
                    mCallback?.onError(it.code, it.message ?: "unKnownError")
                }
            }

            recordFlag = null
        }

        override fun onFrontVadTimeOut() {
            logI("开启录音后,一直没有声音输入，前置超时（检测到没有录音）（onFrontVadTimeOut）")
            // 不处理静音超时
        }

        override fun onBackVadTimeOut() {
            logI("录音一段时间后不说话，后置超时，引擎自动调用stop()，结束录音并返回结果（onBackVadTimeOut）")
            // 我们不处理静音超时
        }

        /**
         * Forwards the engine's ready-to-record signal as onStarted.
         */
        override fun onBegin() {
            logI("用户可以开始录音（onBegin）")
            mCallback?.onStarted()
        }
    }

}

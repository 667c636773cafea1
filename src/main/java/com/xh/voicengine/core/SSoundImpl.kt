/*
 * Adapts the SingEngine SDK to IEngine. The init block configures the SDK for cloud evaluation of
 * WAV audio, registers EngineCallback and creates the engine; readiness is known only when the SDK
 * later calls onReady. start turns a StartObject into the SDK's start JSON by coreType, then
 * records to mediaPath or feeds a local file, and starts a countdown that calls stop when it runs
 * out. recordFlag is shared by start, the timer thread and the SDK callbacks to mark an active
 * task. Results come back through EngineCallback, which picks a cached result handler per coreType
 * and passes both a parsed MeasureResult and an extracted JSON string to the caller's Callback.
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
import com.xh.voicengine.entity.MeasureResult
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

class SSoundImpl(context: Context, config: VoiceInitConfig) : IEngine {
    private val TAG = SSoundImpl::class.java.simpleName
    private var mConfig: VoiceInitConfig? = config
    private var mCallback: Callback? = null
    private var mContext: Context? = context
    /**
     * This listener is handed to the SDK in init. Its methods set initSuccessful, clear recordFlag
     * and forward events to mCallback.
     */
    private var mEngineCallback: EngineCallback? = EngineCallback()
    /**
     * This becomes true only in onReady, and nothing in this class sets it back to false.
     */
    private var initSuccessful = false
    private var startParam: StartObject? = null
    /**
     * These are the countdown ticks left. startTimer recomputes them on each start, and each timer
     * tick takes one off.
     */
    private var maxReocoderTime = 180 //最长录音时间
    private var mTimer = Timer()
    /**
     * This is non-null while a task is active. start cancels the previous task when it is set, and
     * the timer task cancels itself once it is null.
     */
    private var recordFlag: Any? = null
    /**
     * This is a copy of the last coreType, read by getResultStr to choose which part of the result
     * to extract.
     */
    private var voiceType = 0
    private var engine: SingEngine? = null
    /**
     * These are result handlers keyed by coreType, created lazily by getResultHandler and then
     * reused.
     */
    private val resultHandlerMap = SparseArray<IResultHandler>()
    init {
        engine = SingEngine.newInstance(context)
        engine?.let {
            mEngineCallback?.let { listener ->
                it.setListener(listener)
            }
            if(config.isDebug){
                //打印日志
                it.switchLog(true, true)
            }
            //设置录音错误回调
            it.setAudioErrorCallback {
                LogUtil.d(TAG, "errorCode$it")
                // SDK audio error codes reach the caller with the fixed message "AudioError".
                mCallback?.onError(it, "AudioError")
            }
            it.setAudioType(AudioTypeEnum.WAV)
            it.setServerType(CoreProvideTypeEnum.CLOUD)
            it.setServerTimeout(10)
            it.setConnectTimeout(6)
            it.setLogLevel(4)
            it.enableVolume()
            it.setOpenVad(false,null)
            it.setNativeZip("resource.zip")
            //配置初始化参数
            config.appKey = config.appKey ?: EngineDefaultKey.SSOUND_APPKEY
            config.secretKey = config.secretKey ?: EngineDefaultKey.SSOUND_SECRETKEY
            val initConfig = it.buildInitJson(config.appKey, config.secretKey)
            LogUtil.d(TAG,"初始化参数:$initConfig")
            it.setNewCfg(initConfig)
            // initSuccessful is not set here; it turns true only when the SDK calls onReady.
            it.createEngine()
        }
        // These are stored in MagicChangeUtil's shared properties, so the most recently created
        // SSoundImpl sets them for every user of that utility.
        MagicChangeUtil.weights = config.weights
        MagicChangeUtil.whiteList = config.whiteList
    }



    override fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    override fun initSuccessful(): Boolean {
        return initSuccessful
    }

    fun logI(msg:String){

        VoiceEngine.log(engineName(),msg)
    }

    override fun start(startParam: StartObject) {
        // A task that is still active is cancelled first, which also stops its timer.
        if (recordFlag != null) {
            logI("取消上一次任务")
            cancel()
        }
        this.startParam = startParam
        voiceType = startParam.coreType
        engine?.let {
            val startConfig = buildStartJson(startParam)
            startConfig?.let { config->
                LogUtil.d(TAG,"startParam:"+config.toString())
            }
            // startConfig is null when buildStartJson failed, and it is passed on unchanged.
            it.setStartCfg(startConfig)
            // Local files go to startWithPCM. Otherwise the microphone is recorded into mediaPath.
            if(startParam.isLocalFile){
                it.startWithPCM(startParam.mediaPath)
            }else {
                it.setWavPath(startParam.mediaPath)
                it.start()
            }
            // The countdown is only started when engine is non-null, after the SDK start call.
            startTimer(startParam)
        }
    }

    private fun startTimer(startParam: StartObject) {
        // The first argument is the same literal 1 that is passed to EngineConvert.convertCoreType
        // in buildStartJson.
        maxReocoderTime = MaxRecoderCalc.calc(
            1,
            startParam.coreType,
            startParam.maxRecorderTime
        )
        logI("评测录音剩余时长:$maxReocoderTime")
        // A fresh flag marks this task as active. The old Timer is replaced because a cancelled
        // java.util.Timer cannot schedule new tasks.
        recordFlag = Any()
        mTimer.cancel()
        mTimer = Timer()
        // This runs on the Timer's own thread, so stop is called from there. For example, a calc
        // result of 3 gives 2, 1 and then 0 on the third tick, which calls stop.
        mTimer.schedule(object : TimerTask() {
            override fun run() {
                if (recordFlag == null) {
                    mTimer.cancel()
                } else {
                    --maxReocoderTime
                    LogUtil.d(
                        TAG,
                        "评测录音剩余时长:$maxReocoderTime"
                    )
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
     * The coreType is mapped to the SDK's coreType and text fields, and the SDK's buildStartJson
     * finishes the request with userId. Any exception is printed and null is returned.
     */
    private fun buildStartJson(startParam: StartObject) :JSONObject?{
        try {
            val param = JSONObject()
            val coreType = startParam.coreType
            val refText = startParam.refText
            param.put("rank", startParam.rank)
            param.put("audioUrlScheme", "https")
            // Types 1, 2 and 6 send refText. Type 3 sends refTextList as lm. Types 4 and 5 send
            // keyWords as points and refTextList as lm. Any other value falls back to the type-1
            // conversion with refText.
            when (coreType) {
                1 -> {
                    param.put(
                        "coreType",
                        EngineConvert.convertCoreType(1, 1)
                    )
                    param.put("refText", refText)
                }
                2 -> {
                    param.put(
                        "coreType",
                        EngineConvert.convertCoreType(1, 2)
                    )
                    param.put("refText", refText)
                }
                3 -> {
                    param.put(
                        "coreType",
                        EngineConvert.convertCoreType(1, 3)
                    )
                    val jsonArray = JSONArray()
                    val tingwuTextList = startParam.refTextList
                    // A null list still puts an empty lm array instead of leaving the key out.
                    if(tingwuTextList!=null){
                        for (text in tingwuTextList) {
                            val jo = JSONObject()
                            jo.put("text", text)
                            jsonArray.put(jo)
                        }
                    }
                    param.put("lm", jsonArray)
                }
                4 -> {
                    param.put(
                        "coreType",
                        EngineConvert.convertCoreType(1, 4)
                    )
                    val points = JSONArray()
                    val keyWords = startParam.keyWords
                    if(keyWords!=null){
                        for (keyword in keyWords) {
                            val jo = JSONObject()
                            jo.put("text", keyword)
                            points.put(jo)
                        }
                    }
                    val lm = JSONArray()
                    val miniList = startParam.refTextList
                    if(miniList!=null){
                        for (mini in miniList) {
                            val jo = JSONObject()
                            jo.put("text", mini)
                            lm.put(jo)
                        }
                    }
                    param.put("points", points)
                    param.put("lm", lm)
                }
                5 -> {
                    // Type 5 uses the type-4 conversion, so its request matches type 4. Its result
                    // is still handled as coreType 5 in getResultHandler and getResultStr.
                    param.put(
                        "coreType",
                        EngineConvert.convertCoreType(1, 4)
                    )
                    val points = JSONArray()
                    val keyWords = startParam.keyWords
                    if(keyWords!=null){
                        for (keyword in keyWords) {
                            val jo = JSONObject()
                            jo.put("text", keyword)
                            points.put(jo)
                        }
                    }
                    val muliSentence = startParam.refTextList
                    val lm = JSONArray()
                    if(muliSentence!=null){
                        for (sentence in muliSentence) {
                            val jo = JSONObject()
                            jo.put("text", sentence)
                            lm.put(jo)
                        }
                    }


                    param.put("points", points)
                    param.put("lm", lm)
                }
                6 -> {
                    param.put(
                        "coreType",
                        EngineConvert.convertCoreType(1, 6)
                    )
                    param.put("refText", refText)
                }
                else -> {

                    param.put(
                        "coreType",
                        EngineConvert.convertCoreType(1, 1)
                    )
                    param.put("refText", refText)
                }
            }
            return engine?.buildStartJson(mConfig?.userId, param)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Results arrive later through EngineCallback. The countdown also calls this from the timer
     * thread.
     */
    override fun stop() {
        logI("stop was called")
        engine?.stop()
        mTimer.cancel()
        recordFlag = null
    }

    /**
     * If engine.cancel throws, the exception is printed and recordFlag and the timer are left as
     * they were.
     */
    override fun cancel() {
        try{
            logI("cancel was called")
            engine?.cancel()
            recordFlag = null
            mTimer.cancel()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * With disableCallback, later SDK events reach no caller until setCallback is called again.
     */
    override fun cancel(disableCallback: Boolean) {
        cancel()
        if(disableCallback){
            mCallback = null
        }
    }

    override fun playback() {
        logI("playback was called")
        engine?.playback()
    }

    /**
     * This releases the SDK engine and clears the timer, the flag and both callbacks, but leaves
     * initSuccessful unchanged.
     */
    override fun delete() {
        logI("delete was called")
        try{
            engine?.deleteSafe()
            mTimer.cancel()
            recordFlag = null
            mCallback = null
            mEngineCallback = null
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

     /**
      * This returns null for a null startParam. Otherwise the first call per coreType wraps a new
      * SSoundResultHandler in a ResultHandlerDelegate and caches it.
      */
     fun getResultHandler(startParam: StartObject?) :IResultHandler? {
        var resultHandler:IResultHandler? = null
        startParam?.let {
            resultHandler = resultHandlerMap.get(startParam.coreType)
            if (resultHandler == null) {
                resultHandler = ResultHandlerDelegate(SSoundResultHandler(startParam.coreType))
                resultHandlerMap.put(startParam.coreType, resultHandler)
            }
        }

        return resultHandler
    }
    override fun engineName(): String {
        return "先声"
    }
    /**
     * It is an inner class, so SDK events can update the outer instance's flag, state and
     * callback.
     */
    inner class EngineCallback : ResultListener {
        override fun onRecordStop() {
            logI("录音停止并写入成功（onRecordStop）")
            mCallback?.onStopped()
            recordFlag = null
        }

        override fun onReady() {
            logI("引擎初始化成功（onReady）")
            this@SSoundImpl.initSuccessful = true
        }

        override fun onRecordingBuffer(byteArray: ByteArray?, size: Int) {

        }

        override fun onUpdateVolume(volume: Int) {
            // Volume events are enabled by enableVolume in init.
            mCallback?.onVolumeChanged(volume)
        }

        override fun onResult(resultObj: JSONObject?) {
            logI("评测成功，返回结果（onResult）")
            resultObj?.let {
                LogUtil.d(TAG, "originData===>$resultObj")
                var result: MeasureResult? = null
                // startParam is the one stored by the most recent start call.
                val resultHandler = getResultHandler(startParam)
                resultHandler?.let {
                    result = it.getResult(resultObj.toString())
                }
                result?.filePath = startParam?.mediaPath
                result?.request =  startParam
                FileUtil.writeLogFile(resultObj)
                // The caller gets the extracted string together with the MeasureResult, which is
                // null when no handler was found.
                mCallback?.onResult(getResultStr(resultObj.toString()),result)
            }
            // Cleared even when resultObj is null, so the timer task stops on its next tick.
            recordFlag = null
        }

        /**
         * The string is parsed and part of its "result" object is picked by voiceType. It returns
         * "" when "result" is missing and null when originStr is null. Because toString is called
         * on a nullable value, a missing entry gives the text "null"; for example, type 1 with no
         * details array returns "null".
         */
        private fun getResultStr(originStr:String?): String? {
            var result:String? = null

           originStr?.let {
               val jsonResult = JSONObject(originStr).optJSONObject("result")
               jsonResult?:return ""
               result = when(voiceType){
                   1-> jsonResult.optJSONArray("details")?.toString().toString()
                   2->jsonResult.optJSONArray("details")?.optJSONObject(0)?.optString("snt_details").toString()
                   3-> jsonResult.optJSONArray("details")?.toString().toString()
                   4-> jsonResult.toString()
                   5-> jsonResult.optJSONArray("details")?.toString().toString()
                   else-> jsonResult.optJSONObject("details")?.toString().toString()
               }
           }
             return result
        }

        override fun onBackVadTimeOut() {
            logI("录音一段时间后不说话，后置超时，引擎自动调用stop()，结束录音并返回结果（onBackVadTimeOut）")
        }

        override fun onFrontVadTimeOut() {
            logI("开启录音后,一直没有声音输入，前置超时（检测到没有录音）（onFrontVadTimeOut）")
        }

        override fun onRecordLengthOut() {
            logI("评测录音长度超出限制（onRecordLengthOut）")
        }

        override fun onBegin() {
            logI("用户可以开始录音（onBegin）")
            // The caller is told the task has started here, when the SDK signals onBegin, not when
            // start returns.
            mCallback?.onStarted()
        }

        override fun onPlayCompeleted() {
            logI("播放录音完成（onPlayCompeleted）")
        }

        override fun onEnd(resultBody: ResultBody?) {
            logI("评测结束（onEnd）")
            // A null resultBody returns before recordFlag is cleared.
            resultBody?:return
            LogUtil.d(TAG,resultBody.toString())
            // A non-zero code is reported as an error, and a missing message becomes
            // "unKnownError".
            if(resultBody.code!=0){
                mCallback?.onError(resultBody.code,resultBody.message?:"unKnownError")
            }
            recordFlag = null
        }
    }

}

/*
 * Drives one spoken-language evaluation at a time through the TAI oral evaluation SDK and maps its
 * outcome onto the engine's Callback and MeasureResult types. start() resolves credentials, cleans
 * the reference text and picks an evaluation mode (plain text, ARPABET substitution or
 * phoneme-alignment markup), then begins recording and arms a countdown that calls stop() when it
 * expires. The per-session EngineCallback cancels the countdown and reports either an error or a
 * MeasureResult whose score and word list come from handleScore and handleWords. The countdown
 * field doubles as a busy flag: start() refuses to run while it is set or the SDK is recording.
 */
package com.xh.voicengine.core

import android.content.Context
import android.os.CountDownTimer

import com.tencent.taisdk.TAIError
import com.tencent.taisdk.TAIOralEvaluation
import com.tencent.taisdk.TAIOralEvaluationData
import com.tencent.taisdk.TAIOralEvaluationListener
import com.tencent.taisdk.TAIOralEvaluationParam
import com.tencent.taisdk.TAIOralEvaluationRet
import com.tencent.taisdk.TAIRecorderParam
import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.VoiceInitConfig
import com.xh.voicengine.constraint.EngineContant
import com.xh.voicengine.constraint.EngineDefaultKey
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.entity.StartObject
import com.xh.voicengine.result.MagicChangeUtil
import com.xh.voicengine.utils.FileUtil
import com.xh.voicengine.utils.JsonUtil
import com.xh.voicengine.utils.LogUtil
import com.xh.voicengine.utils.MaxRecoderCalc
import java.util.UUID

/**
 * Score weights, white list and scoreCoeff are read from config once, at construction; changing
 * config afterwards has no effect on this instance.
 */
class TAIImpl(val context: Context, val config: VoiceInitConfig) : IEngine {
    internal val TAG = "TAIImpl"
    /**
     * A single SDK instance is reused for every session; each start() installs a fresh listener on
     * it.
     */
    private var oral = TAIOralEvaluation()
    private var voiceType: Int = 0
    private var callback: Callback? = null
    /**
     * Kept so the final result can echo the request that produced it in MeasureResult.request.
     */
    private var startParam: StartObject? = null
    private var initSuccessful = true


    // 标点符号
    private val punctuationRegex: String = "[)(\\[\\]\uff5e\ufe5c\ufe5a\uff07\uff1d\uff0b\u2033\u3005\u00b0\u02c7\u3015\uff06\ue78f\u2500\u2103\ufe69\uff02`\u3011\ufe59\ue792/\u3016\u2019\ufe68=\ufe63\ufe5f\u2032\u201d\uff0a\u300e\ue78d#\u300f%\u2016\u3014\uffe5:\u00a8\u3008\u2014\uff0d\u300c\u3009\u300d\uff03*\u3017( \u3003\uff1e+\ufe5d\u3010\u2018\u201c\u00b7^.&\ufe66\u2026\uff04\ufe64\ufe5e\uff05\ue790\ue793<>\uff08\uff09~_\u2014\u2014\\-\$\"\ufe6a\ufe65\ufe62\ufe61\ufe60\ufe51\ue791\ue78e\ufe5b\u02c9\uff1c\uff0f'\u3001\u3002\uff1f\uff01\uff0c\uff1b\uff1a?!,;\ufe50\ufe52\ufe54\ufe55\ufe56\ufe57\uff0e\u300b\u300a]"

    // 将标点替换为空格后按空白切分统计单词数
    private fun getWordSize(word: String): Int {
        // Counts words after turning every character in punctuationRegex into a space, e.g.
        // "Hello, world!" becomes "Hello  world " and then splits into 2. Text made only of
        // punctuation trims to "", and splitting "" yields one element, so it counts as 1, not 0.
        logI("字数获取->转换之前的文本：$word")
        val trimmed = word.trim()
        if (trimmed.isEmpty()) {
            logI("字数获取->字数为空")
            return 0
        }
        //使用正则表达式来替换所有符号
        var newText = trimmed.replace(punctuationRegex.toRegex(), " ")
        logI("字数获取->转换之后的文本：$newText")
        return newText.trim().split("\\s+".toRegex()).size
    }

    private var scoreCoeff: Double = 1.0

    init {
        MagicChangeUtil.setWeights(config.weights)
        MagicChangeUtil.setWhiteList(config.whiteList)
        config.scoreCoeff?.let {
            // Clamped to the range 1.0 to 4.0, e.g. 0.5 becomes 1.0 and 5.0 becomes 4.0; without a
            // configured value the coefficient stays 1.0.
            scoreCoeff = it.coerceAtLeast(1.0).coerceAtMost(4.0)
        }
    }

    override fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun initSuccessful() = initSuccessful

    override fun start(startParam: StartObject) {
        // A session counts as busy while the SDK is recording or the countdown is still set; a
        // second start() then cancels the running one and reports error -1 instead of starting.
        if (!oral.isRecording && !isCountDown()) {
            this.startParam = startParam
            voiceType = startParam.coreType

            val param = TAIOralEvaluationParam()
            buildStartJson(startParam, param)

            // The listener captures this session's param so the result can report the audio path
            // that was evaluated.
            oral.setListener(EngineCallback(param))

            // 设置录音帧大小
            val recorderParam = TAIRecorderParam()
            recorderParam.fragSize = 1024
            oral.setRecorderParam(recorderParam)

            oral.startRecordAndEvaluation(param)
            callback?.onStarted()
            // The timer is armed only after recording starts; its expiry triggers stop(), which
            // bounds the recording length.
            startTimer(startParam)
        } else {
            logI("取消上一次任务，重复评测，已自动取消，请重试")
            // cancel() detaches the listener, so the cancelled session delivers no further result
            // or error callbacks.
            cancel()
            callback?.onError(-1, "重复评测，已自动取消，请重试")
        }
    }

    private fun startTimer(startParam: StartObject) {
        // The calculated value is treated as seconds and converted to milliseconds for the
        // countdown.
        val iTimeout = MaxRecoderCalc.calc(1, startParam.coreType, startParam.maxRecorderTime)
        logI("评测录音剩余时长:$iTimeout" + "s")
        startCountDownTimer(iTimeout * 1000L)
    }

    // 判断定时器是否在运行
    private fun isCountDown(): Boolean {
        // The timer reference is cleared only by cancelCountDown(), so a non-null value means a
        // countdown has been armed and not yet cancelled.
        return countDownTimer != null
    }

    // 停止定时器
    private fun cancelCountDown() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    private var countDownTimer: CountDownTimer? = null

    // 开始倒计时
    private fun startCountDownTimer(millisInFuture: Long, countDownInterval: Long = EngineContant.TIMING_PERIOD) {
        // Any earlier countdown is cancelled first so at most one timer can call stop().
        cancelCountDown()

        countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtil.d(TAG, "评测录音剩余时长(${Thread.currentThread().name}):${millisUntilFinished / 1000}s")
            }

            override fun onFinish() {
                logI("倒计时结束，自动停止")
                // Ends recording the same way as a manual stop, so the final evaluation still
                // arrives through the listener.
                stop()
            }
        }.apply {
            start()
        }
    }

    /**
     * 构建Start请求
     */
    private fun buildStartJson(startParam: StartObject, param: TAIOralEvaluationParam) {
        param.context = context
        // A fresh random session id for every start() call.
        param.sessionId = UUID.randomUUID().toString()

        // Each credential falls back to its EngineDefaultKey value when the configured one is null
        // or empty.
        param.appId = if (config.appId.isNullOrEmpty()) EngineDefaultKey.TAI_APPID else config.appId
        param.secretId = if (config.appKey.isNullOrEmpty()) EngineDefaultKey.TAI_APPKEY else config.appKey
        param.secretKey = if (config.secretKey.isNullOrEmpty()) EngineDefaultKey.TAI_SECRETKEY else config.secretKey

        bindEvalMode(startParam, param)

        // 是否为本地文件
        if (!startParam.isLocalFile) {
            // mediaPath is handed to the SDK as audioPath only when isLocalFile is false.
            param.audioPath = startParam.mediaPath
        }
        param.scoreCoeff = scoreCoeff
        param.timeout = 15
        param.retryTimes = 0
    }

    // 绑定评测模式：根据题型和文本确定评测模式与评测文本
    private fun bindEvalMode(startParam: StartObject, param: TAIOralEvaluationParam) {
        // Mode is chosen in two passes: coreType sets a base mode and text, then an IPA match in
        // getMaps() overrides both with mode 7 for every coreType, including the list-based types
        // 3, 4 and 5.
        val coreType = startParam.coreType
        val originText = startParam.refText

        // 【调试专用】打印原始字符的 Unicode 编码
        logI("bindEvalMode: originText=[$originText], charCodes=${originText.map { it.code }}")

        // 1. 基础清洗
        var cleanText = originText.trim().replace("ü", "u").replace("\u0261", "g").replace("\u04d9", "ə").replace("／", "/")
        logI("bindEvalMode:请求的评测文本=" + cleanText)

        // Exact whole-text lookup only, e.g. "/æ/" becomes "ae"; text that is not a key passes
        // through unchanged.
        val replaceMaps = getReplaceMaps()

        // 2. 第一步：基础模式分发 (Basic Mode)
        when (coreType) {
            1 -> {
                // For coreType 1, "/æ/" has its slashes counted as punctuation, giving 1 word and
                // mode 0, and the reference text becomes "ae".
                param.evalMode = getEvalModeByWord(getWordSize(cleanText), 1)
                param.refText = if (replaceMaps.containsKey(cleanText)) replaceMaps[cleanText] else cleanText
            }
            2, 8 -> {
                param.evalMode = 2
                param.refText = if (replaceMaps.containsKey(cleanText)) replaceMaps[cleanText] else cleanText
            }
            3 -> {
                param.evalMode = 6
                // Alternatives are joined with "|"; a null refTextList leaves refText null.
                param.refText = startParam.refTextList?.joinToString("|")
            }
            4, 5 -> {
                param.evalMode = 2
                param.refText = startParam.refTextList?.joinToString("|")
                // Keywords are sent joined with "|"; missed keywords later lower the score in
                // handleScore.
                param.keyword = startParam.keyWords?.joinToString("|")
            }
            6 -> {
                param.evalMode = getEvalModeByWord(getWordSize(cleanText), 0)
                param.refText = if (replaceMaps.containsKey(cleanText)) replaceMaps[cleanText] else cleanText
            }
            else -> {
                param.evalMode = getEvalModeByWord(getWordSize(cleanText), 2)
                param.refText = if (replaceMaps.containsKey(cleanText)) replaceMaps[cleanText] else cleanText
            }
        }

        // 3. 第二步：音素对齐兜底 (IPA Mapping)
        val maps = getMaps()
        var ipaXml: String? = maps[cleanText]

        // 如果精确匹配失败，尝试模糊匹配（去除空格、斜杠）
        if (ipaXml == null) {
            // Example: "/ i: /" has no exact key, normalizes to "i:", and matches the key "iː",
            // whose normalized form is also "i:", producing "a{::pron{iy}}".
            val fuzzyKey = normalizeForMatch(cleanText)

            // 遍历 Map 寻找匹配项
            for ((mapKey, mapValue) in maps) {
                // The first key whose normalized form matches wins; HashMap iteration order is
                // unspecified, so the choice relies on equal-normalizing keys sharing a value.
                if (normalizeForMatch(mapKey) == fuzzyKey) {
                    logI("bindEvalMode: 模糊匹配成功! 输入=[$cleanText] 匹配到Key=[$mapKey]")
                    ipaXml = mapValue
                    break
                }
            }
        }

        if (ipaXml != null) {
            param.refText = ipaXml
            param.evalMode = 7
        }

        logI("bindEvalMode:请求的评测模式=" + coreType + ",对应的智聆评测模式=" + param.evalMode)
    }

    /**
     * 归一化方法：用于模糊匹配
     * 统一处理空格、斜杠、长音符号、重音符号等干扰项
     */
    private fun normalizeForMatch(input: String): String {
        // Only the interior whitespace and the listed characters are rewritten; all other
        // characters, including case, are compared as they are.
        return input.trim()
            // 1. 去除所有空白字符 (空格、制表符、换行)
            .replace("\\s+".toRegex(), "")
            // 2. 去除斜杠
            .replace("/", "")
            .replace("／", "")
            // 3. 统一字符，防止 ɡ 和 g 冲突
            .replace("\u0261", "g")   // U+0261 -> g
            .replace("\u04d9", "ə")   // U+04D9 -> U+0259
            // 4. 统一长音符号 (U+02D0 与全角冒号 -> 半角冒号)
            .replace("ː", ":")   // U+02D0 -> 半角冒号
            .replace("：", ":")  // 全角冒号 -> 半角冒号
            // 5. 重音符
            .replace("ˈ", "'")
            .replace("’", "'")
    }

    /**
     * IPA 音标到 ARPABET 的替换映射
     */
    private fun getReplaceMaps(): MutableMap<String, String> {
        // Rebuilt on every call; keys appear both bare and wrapped in slashes, and with both "ː"
        // and ":" for length marks, because lookup here is exact.
        val map = hashMapOf<String, String>()
        map["ɪ"] = "ih" // IPA -> ARPABET
        map["ə"] = "ah"
        map["\u04d9"] = "ah"
        map["ɒ"] = "ao"
        map["ʊ"] = "uh"
        map["ʌ"] = "ah"
        map["e"] = "eh"
        map["æ"] = "ae"
        map["ɜː"] = "er"
        map["ɜ:"] = "er"
        map["ɚ"] = "er"
        map["ɔː"] = "ao"
        map["ɔ:"] = "ao"
        map["eɪ"] = "ey"
        map["\u04d9ɪ"] = "ey"
        map["əɪ"] = "ey"
        map["aɪ"] = "ay"
        map["ɔɪ"] = "oy"
        map["aʊ"] = "aw"
        map["\u04d9ʊ"] = "ow"
        map["əʊ"] = "ow"
        map["oʊ"] = "ow"
        map["/ɪ/"] = "ih"
        map["/ə/"] = "ah"
        map["/\u04d9/"] = "ah"
        map["/ɒ/"] = "ao"
        map["/ʊ/"] = "uh"
        map["/ʌ/"] = "ah"
        map["/e/"] = "eh"
        map["/æ/"] = "ae"
        map["/ɜː/"] = "er"
        map["/ɜ:/"] = "er"
        map["/ɚ/"] = "er"
        map["/ɔː/"] = "ao"
        map["/ɔ:/"] = "ao"
        map["/eɪ/"] = "ey"
        map["/\u04d9ɪ/"] = "ey"
        map["/əɪ/"] = "ey"
        map["/aɪ/"] = "ay"
        map["/ɔɪ/"] = "oy"
        map["/aʊ/"] = "aw"
        map["/\u04d9ʊ/"] = "ow"
        map["/əʊ/"] = "ow"
        map["/oʊ/"] = "ow"
        return map
    }

    // IPA 音素到音素对齐评测文本的映射
    private fun getMaps(): MutableMap<String, String> {
        // Values are phoneme-alignment markup sent as refText under evaluation mode 7; the bare
        // and slashed forms of each key carry the same value.
        val map = hashMapOf<String, String>()
        map["ɪə"] = "a{::pron{ih,r}}"
        map["ʊə"] = "a{::pron{uh,r}}"
        map["ʊ\u04d9"] = "a{::pron{uh,r}}"
        map["eə"] = "a{::pron{eh,r}}"
        map["ɛ\u04d9"] = "a{::pron{eh,r}}"
        map["ɛə"] = "a{::pron{eh,r}}"
        map["iː"] = "a{::pron{iy}}"
        map["uː"] = "a{::pron{uw}}"
        map["ɑː"] = "a{::pron{aa}}"
        map["i:"] = "a{::pron{iy}}"
        map["u:"] = "a{::pron{uw}}"
        map["ɑ:"] = "a{::pron{aa}}"
        map["p"] = "a{::pron{p}}"
        map["b"] = "a{::pron{b}}"
        map["t"] = "a{::pron{t}}"
        map["d"] = "a{::pron{d}}"
        map["k"] = "a{::pron{k}}"
        map["g"] = "a{::pron{g}}"
        map["f"] = "a{::pron{f}}"
        map["v"] = "a{::pron{v}}"
        map["s"] = "a{::pron{s}}"
        map["z"] = "a{::pron{z}}"
        map["h"] = "a{::pron{hh}}"
        map["m"] = "a{::pron{m}}"
        map["n"] = "a{::pron{n}}"
        map["l"] = "a{::pron{l}}"
        map["j"] = "a{::pron{y}}"
        map["w"] = "a{::pron{w}}"
        map["r"] = "a{::pron{r}}"
        map["θ"] = "a{::pron{th}}"
        map["ð"] = "a{::pron{dh}}"
        map["ʃ"] = "a{::pron{sh}}"
        map["ʒ"] = "a{::pron{zh}}"
        map["tʃ"] = "a{::pron{ch}}"
        map["dʒ"] = "a{::pron{jh}}"
        map["ŋ"] = "a{::pron{ng}}"
        map["/ɪə/"] = "a{::pron{ih,r}}"
        map["/ʊə/"] = "a{::pron{uh,r}}"
        map["/ʊ\u04d9/"] = "a{::pron{uh,r}}"
        map["/eə/"] = "a{::pron{eh,r}}"
        map["/ɛ\u04d9/"] = "a{::pron{eh,r}}"
        map["/ɛə/"] = "a{::pron{eh,r}}"
        map["/iː/"] = "a{::pron{iy}}"
        map["/uː/"] = "a{::pron{uw}}"
        map["/ɑː/"] = "a{::pron{aa}}"
        map["/i:/"] = "a{::pron{iy}}"
        map["/u:/"] = "a{::pron{uw}}"
        map["/ɑ:/"] = "a{::pron{aa}}"
        map["/p/"] = "a{::pron{p}}"
        map["/b/"] = "a{::pron{b}}"
        map["/t/"] = "a{::pron{t}}"
        map["/d/"] = "a{::pron{d}}"
        map["/k/"] = "a{::pron{k}}"
        map["/g/"] = "a{::pron{g}}"
        map["/f/"] = "a{::pron{f}}"
        map["/v/"] = "a{::pron{v}}"
        map["/s/"] = "a{::pron{s}}"
        map["/z/"] = "a{::pron{z}}"
        map["/h/"] = "a{::pron{hh}}"
        map["/m/"] = "a{::pron{m}}"
        map["/n/"] = "a{::pron{n}}"
        map["/l/"] = "a{::pron{l}}"
        map["/j/"] = "a{::pron{y}}"
        map["/w/"] = "a{::pron{w}}"
        map["/r/"] = "a{::pron{r}}"
        map["/θ/"] = "a{::pron{th}}"
        map["/ð/"] = "a{::pron{dh}}"
        map["/ʃ/"] = "a{::pron{sh}}"
        map["/ʒ/"] = "a{::pron{zh}}"
        map["/tʃ/"] = "a{::pron{ch}}"
        map["/dʒ/"] = "a{::pron{jh}}"
        map["/ŋ/"] = "a{::pron{ng}}"
        return map
    }


    /**
     * 根据字数获取评测模式
     */
    private fun getEvalModeByWord(iWordSize: Int, minModel: Int): Int {
        // Examples: 1 word gives 0; 10 words with minModel 0 or 1 give 1; 10 words with minModel 2
        // give 2; 20 words always give 2.
        logI("bindEvalMode:getEvalModeByWordSize=" + iWordSize + ",minModel=" + minModel)
        // 0-1个单词只测单词
        if (iWordSize <= 1)
            return 0
        // 2-15个单词且最小模式不超过1时走模式1，其余走模式2
        return if (iWordSize <= 15 && (minModel <= 1)) {
            1
        } else {
            2
        }
    }

    override fun stop() {
        logI("stop was called")
        cancelCountDown()
        if (oral.isRecording)
            // The listener stays attached, so the final evaluation or error is still delivered
            // after onStopped().
            oral.stopRecordAndEvaluation()
        // onStopped() is reported even when no recording was active.
        callback?.onStopped()
    }

    override fun cancel() {
        try {
            logI("cancel was called")
            cancelCountDown()
            if (oral.isRecording) {
                // The listener is removed before stopping so this session produces no final result
                // or error; onStopped() is not called on this path, and any exception is only
                // printed.
                oral.setListener(null)
                oral.stopRecordAndEvaluation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancel(disableCallback : Boolean) {
        cancel()
        if (disableCallback) { // 彻底禁止回调
            // Clearing the callback also silences every later start() until setCallback() is
            // called again.
            this.callback = null
        }
    }

    override fun playback() {
        logI("playback was called 暂不支持")
    }

    override fun delete() {
        logI("delete was called")
        try {
            cancel()
            cancelCountDown()
            // After delete() no callback is reported until setCallback() is called again.
            callback = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logI(msg: String) {
        VoiceEngine.log(engineName(), msg)
    }

    inner class EngineCallback(val param: TAIOralEvaluationParam) : TAIOralEvaluationListener {

        override fun onEvaluationData(data: TAIOralEvaluationData, result: TAIOralEvaluationRet) {}

        override fun onEvaluationError(data: TAIOralEvaluationData, error: TAIError) {
            // Both terminal paths cancel the countdown and report onStopped() before the error or
            // result.
            cancelCountDown()
            callback?.onStopped()
            logI("评测失败，onEvaluationError（code:${error.code},desc:${error.desc},requestId:${error.requestId}）")
            callback?.onError(error.code, error.desc ?: "unKnownError")
        }

        override fun onFinalEvaluationData(data: TAIOralEvaluationData, result: TAIOralEvaluationRet) {
            cancelCountDown()
            callback?.onStopped()
            // An empty or missing word list is reported as error 5 and no MeasureResult is built.
            if (result.words == null || result.words!!.isEmpty()) {
                logI("评测失败，onEvaluationError（code:5,desc:音频文件有问题,requestId:${result.requestId}）")
                callback?.onError(5, "音频文件有问题")
                return
            }
            result.words?.let {
                for (word in it) {
                    // Phone details are dropped before logging and serializing, so both the log
                    // file and the JSON passed to onResult omit them.
                    word.phoneInfos = null
                }
            }
            logI("评测成功，onFinalEvaluationData（${JsonUtil.toJson(result)}）")
            // 评测结束,将结果转换后回调
            val measureResult = MeasureResult()
            measureResult.score = handleScore(result)
            measureResult.audioUrl = null
            // The path comes from this session's param, so it is null when no audioPath was set.
            measureResult.filePath = param.audioPath
            measureResult.requestId = result.requestId
            measureResult.recordId = null
            measureResult.request = startParam
            measureResult.details = handleWords(result)
            FileUtil.writeLogFile(result)
            callback?.onResult(JsonUtil.toJson(result), measureResult)
        }

        override fun onEndOfSpeech(isSpeak: Boolean) {
            logI("录音一段时间后不说话($isSpeak)")
        }

        override fun onVolumeChanged(volume: Int) {
            LogUtil.d(TAG,"onUpdateVolume:${volume}")
            callback?.onVolumeChanged(volume)
        }
    }

    override fun engineName() = "腾讯智聆"

    private fun handleWords(result: TAIOralEvaluationRet?): List<MeasureResult.MeasureWord> {
        val details = mutableListOf<MeasureResult.MeasureWord>()
        // Keeps only words whose matchTag is 0, 2 or 3, in SDK order.
        result?.words?.let {
            for (word in it) {
                if (word.matchTag == 0 || word.matchTag == 2 || word.matchTag == 3) {
                    // Uses the part of referenceWord before the first "_", e.g. "apple_1" becomes
                    // "apple"; an empty or failing split falls back to the recognized word.
                    val wordText = runCatching { word.referenceWord.split("_")[0] }.getOrNull().let {
                        it.takeIf { !it.isNullOrEmpty() } ?: word.word
                    }
                    // 去除 o'clock 重复返回的问题
                    if ((word.word != "o'clock") || !(wordText == details.lastOrNull()?.word)) {
                        // Negative accuracies are clamped to 0, and fractional values are
                        // truncated, e.g. 87.9 becomes 87.
                        details.add(MeasureResult.MeasureWord(wordText, word.pronAccuracy.toInt().coerceAtLeast(0)))
                    }
                }
            }
        }
        return details
    }

    // 每个未命中的关键词扣2分，最多扣10分
    private fun handleScore(result: TAIOralEvaluationRet): Int {
        val score = result.suggestedScore.toInt()
        // Counts entries equal to 0 in keywordHits, each treated as a missed keyword.
        val keywordHitCount = result.keywordHits?.filter { it == 0 }?.size ?: 0
        val scoreDeduct = (keywordHitCount * 2).coerceAtMost(10)
        // Example: a suggested score of 85.7 truncates to 85; with keywordHits [1, 0, 0] there are
        // 2 misses, a deduction of 4 and a score of 81. Seven misses would deduct 14, which is
        // capped at 10, and the result always stays within 0 to 100.
        return (score - scoreDeduct).coerceAtLeast(0).coerceAtMost(100)
    }

    override fun getFileSuffix(): String {
        return ".mp3"
    }
}

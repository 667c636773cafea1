/*
 * Keeps the shared evaluation state: engines keyed by type, the default engine, the engine that
 * last started, the callback and an optional log sink. init rebuilds the engine map and hands the
 * callback to each engine. start picks an engine and records it, so stop and cancel reach the same
 * one. init, start and setCallback are synchronized, while stop, cancel and setLogCallBack are
 * not.
 */
package com.xh.voicengine

import android.content.Context
import com.xh.voicengine.core.Callback
import com.xh.voicengine.core.ChivoxImpl
import com.xh.voicengine.core.EngineDelegate
import com.xh.voicengine.core.IEngine
import com.xh.voicengine.core.SSoundImpl
import com.xh.voicengine.core.SSoundProImpl
import com.xh.voicengine.core.TAIImpl
import com.xh.voicengine.core.XfYunImpl
import com.xh.voicengine.entity.StartObject
import com.xh.voicengine.exception.VoiceInitException
import com.xh.voicengine.utils.LogUtil

/**
 * 语音评测入口
 * init时按配置的engineType(1先声 2讯飞 3驰声 4先声ntv 5腾讯智聆)创建默认引擎和备用引擎，
 * start时按StartObject.engineType选择引擎，未指定或未创建时使用默认引擎。
 */
object VoiceEngine {
    private const val TAG = "VoiceEngine"

    fun interface LogCallBack {
        fun log(tag: String, msg: String)
    }

    /**
     * Application context when one is available; FileUtil reads it to place its log file, and it
     * is null before init.
     */
    internal var context: Context? = null
        private set
    /**
     * Insertion-ordered and keyed by engineType; each value is an EngineDelegate around the
     * concrete engine.
     */
    private val engines = LinkedHashMap<Int, IEngine>()
    private var defaultEngine: IEngine? = null
    private var currentEngine: IEngine? = null
    private var callback: Callback? = null
    private var logCallBack: LogCallBack? = null

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun init(context: Context, config: VoiceInitConfig, backupConfigs: List<VoiceInitConfig>? = null) {
        this.context = context.applicationContext ?: context
        // Old engines are deleted before the new ones are built. An unsupported type in any config
        // makes createEngine throw VoiceInitException out of init at that point.
        engines.values.forEach { it.delete() }
        engines.clear()
        currentEngine = null

        defaultEngine = createEngine(context, config)
        engines[config.engineType] = defaultEngine!!
        backupConfigs?.forEach {
            // A backup whose type is already present, including the default's type, is skipped, so
            // the first config of each type wins.
            if (!engines.containsKey(it.engineType)) {
                engines[it.engineType] = createEngine(context, it)
            }
        }
        // Applies a callback set before init to the newly built engines.
        engines.values.forEach { it.setCallback(callback) }
        log(TAG, "初始化完成,默认引擎:${defaultEngine?.engineName()},引擎列表:${engines.keys}")
    }

    private fun createEngine(context: Context, config: VoiceInitConfig): IEngine {
        val engine = when (config.engineType) {
            1 -> SSoundImpl(context, config)
            2 -> XfYunImpl(context, config)
            3 -> ChivoxImpl(context, config)
            4 -> SSoundProImpl(context, config)
            5 -> TAIImpl(context, config)
            else -> throw VoiceInitException("不支持的引擎类型:${config.engineType}")
        }
        return EngineDelegate(engine)
    }

    @JvmStatic
    @Synchronized
    fun start(startObject: StartObject) {
        // engineType 0, or any type without a created engine, falls back to the default. For
        // example, after init with default type 1 and backup type 3, a start with type 5 uses type
        // 1.
        val engine = engines[startObject.engineType] ?: defaultEngine
        if (engine == null) {
            log(TAG, "评测引擎尚未初始化")
            callback?.onError(-1, "评测引擎尚未初始化")
            return
        }
        currentEngine = engine
        log(TAG, "${engine.engineName()}开始评测:$startObject")
        engine.start(startObject)
    }

    @JvmStatic
    fun stop() {
        // Acts on the engine that last started and does nothing before any start.
        currentEngine?.stop()
    }

    @JvmStatic
    fun cancel() {
        currentEngine?.cancel()
    }

    /**
     * @param disableCallback true时本次评测后续的回调不再通知调用方(直到再次setCallback)
     */
    @JvmStatic
    fun cancel(disableCallback: Boolean) {
        currentEngine?.cancel(disableCallback)
    }

    @JvmStatic
    @Synchronized
    fun setCallback(callback: Callback?) {
        this.callback = callback
        engines.values.forEach { it.setCallback(callback) }
    }

    @JvmStatic
    fun setLogCallBack(logCallBack: LogCallBack?) {
        this.logCallBack = logCallBack
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        LogUtil.d(tag, msg)
        logCallBack?.log(tag, msg)
    }

    /**
     * 默认引擎的录音文件后缀
     */
    @JvmStatic
    fun getFileSuffix(): String = defaultEngine?.getFileSuffix() ?: ".wav"
}

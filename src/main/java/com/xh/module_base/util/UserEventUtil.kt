/*
 * Records user behaviour through EventService. initUserEventTool sets up the service with the
 * stored user's id and an eventLog folder in that user's cache directory. Later calls record
 * custom events of the page, click and measure-result types defined here. Some calls also echo the
 * message to the log or a long toast. Activity entry and exit are forwarded as page events.
 */
package com.xh.module_base.util

import android.app.Activity
import android.app.Application

import com.appgole.analytics.EventConfig
import com.appgole.analytics.EventService
import com.xh.module_base.help.MessageHelper
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xuehai.platform.file.FilePathManager
import com.xuehai.provider.core.db.CPVDUserData

import java.io.File

/**
 * 用户行为事件工具类
 */
object UserEventUtil {
    const val TAG = "UserEventUtil"
    const val EVENT_TYPE_PAGE = 1
    const val EVENT_TYPE_CLICK = 2
    const val EVENT_TYPE_MEASURE_RESULT = 3

    /**
     *  设置userId并初始化事件工具
     */
    @JvmStatic
    fun initUserEventTool(context: Application?) {
        // A null application skips initialisation entirely.
        if (context != null) {
            val user = CPVDUserData.getUser(context)
            val filePath: String
            val userId: Long
            // Without a stored user, a fixed id and an empty file path are passed instead.
            if (user == null) {
                userId = 123456
                filePath = ""
            } else {
                userId = user.userId
                filePath = FilePathManager.newInstance(context, user.schoolId, userId).appCacheFileDir +
                        File.separator + "eventLog" + File.separator
            }
            // Exceptions during initialisation are caught and logged, so they do not reach the
            // caller.
            try {
                EventService.init(
                        context,
                        EventConfig(
                                true,
                                false,
                                userId.toString(),
                                filePath
                        )
                )
                LogUtils.d(TAG, "初始化用户行为记录工具-成功,文件路径:$filePath")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(TAG, "初始化用户行为记录工具-失败")
            }
        }
    }

    /**
     *  自定义事件
     */
    @JvmOverloads
    @JvmStatic
    fun customEvent(eventType: Int = EVENT_TYPE_CLICK, msg: String) {
        // From Java, the overload without eventType records the message as a click event.
        EventService.customEvent(eventType, msg)
    }

    @JvmOverloads
    @JvmStatic
    fun printEventLog(tag: String = TAG, msg: String): String {
        // Records the message as a click event, logs it, and returns it unchanged so the call can
        // be used inline.
        EventService.customEvent(EVENT_TYPE_CLICK, msg)
        LogUtils.d(tag, msg)
        return msg
    }

    @JvmOverloads
    @JvmStatic
    fun printELToast(tag: String = TAG, eventMsg: String) {
        // Shows the message as a long toast, then logs it and records it as a click event.
        MessageHelper.showLongToast(eventMsg)
        LogUtils.d(tag, eventMsg)
        EventService.customEvent(EVENT_TYPE_CLICK, eventMsg)
    }

    /**
     * 记录评测结果
     */
    @JvmStatic
    fun recordMeasureResult(questionId: String?, result: MeasureResult?) {
        // Null results are skipped. A null questionId is written as Unknown, and a missing request
        // prints null in place of the text.
        if (result != null) {
            val msg = "评测结果:\n" +
                    "题目id=${questionId ?: "Unknown"},\n" +
                    "评测文本=${result.request?.refText},\n" +
                    "本地音频地址=${result.filePath},\n" +
                    "网络音频地址=${result.audioUrl},\n" +
                    "得分=${result.score}"
            EventService.customEvent(EVENT_TYPE_MEASURE_RESULT, msg)
        }
    }

    /**
     * 记录页面进入回调
     */
    @JvmStatic
    fun pageIn(activity: Activity) {
        // Forwards the activity to EventService unchanged, like pageOut does for exit.
        EventService.pageIn(activity)
    }
    /**
     * 记录页面退出回调
     */
    @JvmStatic
    fun pageOut(activity: Activity) {
        EventService.pageOut(activity)
    }
}

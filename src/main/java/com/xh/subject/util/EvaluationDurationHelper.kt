/*
 * Derives an answer time from an audio duration and a rate. The rate is the homework's own or,
 * when that is missing or not positive, the global setting. The duration is multiplied by that
 * rate, divided by 1000, rounded up and held between 8 and 300. A zero duration skips all this and
 * returns 10.
 */
package com.xh.subject.util

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.util.Settings
import com.xh.module_base.util.UserEventUtil

/**
 * 根据音频时长和倍率计算答题时长
 */

object EvaluationDurationHelper {

    // 最长录音时间
    const val MAX_RECORD_TIME = 240L

    fun reCalcRecodeTime(time: Long, homeWorkDetail: HomeWorkDetail?): Long {
        UserEventUtil.printEventLog(msg = "计算答题时长 音频时长：$time  作业中倍率:${homeWorkDetail?.rateTime ?: "没有设置"}")
        if (time == 0L) {
            // 当不存在音频或错误时，返回一个默认值10
            UserEventUtil.printEventLog(msg = "没有原音时默认时长为10秒")
            return 10
        }
        var rateTime = getRateByHomeWorkDetail(homeWorkDetail)
        // Example: 5000 times rate 1.5 is 7500, which divided by 1000 gives 7.5 and rounds up to
        // 8.
        val duration = Math.ceil(((time * rateTime) / 1000).toDouble()).toFloat()
        UserEventUtil.printEventLog(msg = "初步计算：倍率为：${rateTime} 答题时长：${duration.toLong()}")
        // Example: 3000 at rate 2 gives 6, which is raised here to 8; a negative time also ends at
        // 8.
        val minValue = duration.toLong().coerceAtLeast(8L)
        val maxValue = minValue.coerceAtMost(300L)
        UserEventUtil.printEventLog(msg = "最终计算答题时长: ${maxValue}" + " minvalue = 8" + "  maxValue = 300")
        return maxValue
    }


    private fun getRateByHomeWorkDetail(homeWorkDetail: HomeWorkDetail?): Float {
        var rate = homeWorkDetail?.rateTime ?: 0f
        // 如果<=0，则使用全局设置进行兜底
        if (rate <= 0.0) {
            rate = Settings.getInstance().realRateTime
            UserEventUtil.printEventLog(msg = "作业没有设置倍率，从全局设置中取:$rate")
        }
        return rate
    }
}

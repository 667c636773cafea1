/*
 * Describes one open-time slot, with its weekdays and its start and end times in milliseconds. It
 * formats these values for display.
 */
package com.xh.module_seaworld.common.bean

import com.xh.tingsd.commoncore.util.WeekUtil
import org.joda.time.LocalTime

data class SeaWorldTimesInfo(
        val enable: Int?,
        val endTime: Long = 0,
        val openTimeId: Int?,
        val startTime: Long = 0,
        val weekDays: ArrayList<Int>?
) {

    /**
     * 开始时间的数据展示
     */
    fun getStartTimeValue(): String {
        // The milliseconds are read as a time of day in the default zone and formatted as 24-hour
        // "HH:mm".
        return LocalTime(startTime).toString("HH:mm")
    }

    /**
     * 结束时间的数据展示
     */
    fun getEndTimeValue(): String {
        return LocalTime(endTime).toString("HH:mm")
    }

    /**
     * 星期的数据展示
     */
    fun getWeekValue(): String {
        // Null weekDays returns "" early, before WeekUtil is called.
        return WeekUtil.handleToString(weekDays ?: return "")
    }

}

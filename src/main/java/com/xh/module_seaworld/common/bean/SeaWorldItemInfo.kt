/*
 * Holds the open-time settings for one item, together with the current time in milliseconds. Its
 * methods keep the time slots whose enable is 1. getFilterOpenTimes also keeps only the slots
 * whose weekDays include the weekday of currentTime.
 */
package com.xh.module_seaworld.common.bean

import org.joda.time.DateTime

data class SeaWorldItemInfo(
    val currentTime: Long = 0,
    val enableTimeControl: Int?,
    val catalogDefault: Int?,
    val openTimes: ArrayList<SeaWorldTimesInfo>?
) {

    /**
     * 是否控制时间
     */
    fun isTimeControlEnabled(): Boolean {
        // Returns true for null or any value other than 1, and false only when the value is
        // exactly 1.
        return enableTimeControl == null || enableTimeControl != 1
    }

    /**
     * 获取可打开的时间段
     * 1.筛选 enable 为 1 的数据
     * 2.根据当天的日期，选择对应时间
     */
    fun getFilterOpenTimes(): List<SeaWorldTimesInfo> {
        // Null or empty openTimes gives a new empty list rather than null.
        if (openTimes.isNullOrEmpty()) return ArrayList()
        val enabledList = openTimes.filter {
            it.enable == 1
        }

        return filterWeekListTimesInfo(enabledList)
    }

    /**
     * 获取被启用的时间段关系
     */
    fun getFilterEnabledOpenTimes(): List<SeaWorldTimesInfo> {
        if (openTimes.isNullOrEmpty()) return ArrayList()
        return openTimes.filter {
            it.enable == 1
        }
    }

    private fun filterWeekListTimesInfo(list: List<SeaWorldTimesInfo>): MutableList<SeaWorldTimesInfo> {
        val selectList: MutableList<SeaWorldTimesInfo> = ArrayList()
        // Joda's dayOfWeek is ISO, 1 = Monday through 7 = Sunday, taken in the default time zone.
        // For a Wednesday currentTime, day is 3, so a slot with weekDays [1,3,5] is kept.
        val day = DateTime(currentTime).dayOfWeek
        list.forEach { info ->
            val weekDays = info.weekDays ?: ArrayList()
            // A slot with null or empty weekDays never matches any day.
            if (weekDays.isNotEmpty() && weekDays.contains(day)) {
                selectList.add(info)
            }
        }
        return selectList
    }
}

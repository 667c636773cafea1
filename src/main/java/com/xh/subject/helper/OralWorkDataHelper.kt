/*
 * Saves and restores per-task oral homework state in MapKvOralHelper, under keys that join the
 * task id, the current user's id and a fixed suffix. Each task has three records: a history list
 * of lists of PatternItemInfo, a current list, and an OralTimeDurationInfo. clearOralHomeWorkData
 * removes all three records. The UK/US choice is kept apart, in MapKvHelper, under a key scoped
 * only by user.
 */
package com.xh.subject.helper

import com.google.gson.reflect.TypeToken
import com.xh.module_base.util.UserInfoUtil
import com.xh.subject.model.bean.OralTimeDurationInfo
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MapKvHelper

object OralWorkDataHelper {
    fun saveHistoryOralWorkData(list: ArrayList<ArrayList<PatternItemInfo>>,
                                taskId: String) {
        MapKvOralHelper.put(buildHistoryOralWorkKey(taskId), list)
    }

    fun getHistoryOralWorkData(taskId: String): ArrayList<ArrayList<PatternItemInfo>> {
        // The nested TypeToken keeps the element type at runtime, so Gson can build
        // PatternItemInfo objects. A missing entry is passed as "", and a null parse result
        // becomes an empty list.
        return JsonHelper.fromJson(MapKvOralHelper.get(buildHistoryOralWorkKey(taskId)) ?: "",
            object : TypeToken<ArrayList<ArrayList<PatternItemInfo>>>() {}.type) ?: arrayListOf()
    }

    private fun removeHistoryOralWorkData(taskId: String) {
        MapKvOralHelper.remove(buildHistoryOralWorkKey(taskId))
    }

    private fun buildHistoryOralWorkKey(taskId: String): String {
        // For example, task "t1" and user id 42 give "t1_42_oral_history_home_work". Because getId
        // is read on each call, switching users switches which data is read.
        return "${taskId}_${UserInfoUtil.getId()}_oral_history_home_work"
    }

    fun saveCurrentOralWorkData(list: ArrayList<PatternItemInfo>,
                                taskId: String) {
        MapKvOralHelper.put(buildCurrentOralWorkKey(taskId), list)
    }

    fun getCurrentOralWorkData(taskId: String): ArrayList<PatternItemInfo> {
        return JsonHelper.fromJson(MapKvOralHelper.get(buildCurrentOralWorkKey(taskId)) ?: "",
            object : TypeToken<ArrayList<PatternItemInfo>>() {}.type) ?: arrayListOf()
    }

    private fun removeCurrentOralWorkData(taskId: String) {
        MapKvOralHelper.remove(buildCurrentOralWorkKey(taskId))
    }

    private fun buildCurrentOralWorkKey(taskId: String): String {
        return "${taskId}_${UserInfoUtil.getId()}_oral_current_home_work"
    }

    private fun buildUKusKey() = "${UserInfoUtil.getId()}_oral_transtion_uk_us"
    fun saveOralTranstionUkUs(isUs: Boolean) {
        // This goes to MapKvHelper, so neither clearOralHomeWorkData nor MapKvOralHelper.clear
        // touches it.
        MapKvHelper.put(buildUKusKey(), isUs)
    }

    fun getOralTranstionUkUs(): Boolean {
        return MapKvHelper.getBoolean(buildUKusKey(), false)
    }


    fun saveOralTestTimesDurationInfo(taskId: String, info: OralTimeDurationInfo) {
        MapKvOralHelper.put(buildTestTimeDurationKey(taskId), info)
    }

    fun getOralTestTimesDurationInfo(taskId: String): OralTimeDurationInfo? {
        // Unlike the list readers, there is no fallback object here, so a null result reaches the
        // caller.
        return JsonHelper.fromJson(MapKvOralHelper.get(buildTestTimeDurationKey(taskId)) ?: "",
            OralTimeDurationInfo::class.java)
    }

    private fun removeOralTestTimesDuration(taskId: String) {
        MapKvOralHelper.remove(buildTestTimeDurationKey(taskId))
    }

    private fun buildTestTimeDurationKey(taskId: String): String {
        return "${taskId}_${UserInfoUtil.getId()}_oral_test_times_duration"
    }
    /**
     * Keys are built with the current user's id, so only that user's three records for this task
     * are removed.
     */
    fun clearOralHomeWorkData(taskId: String) {
        removeCurrentOralWorkData(taskId)
        removeHistoryOralWorkData(taskId)
        removeOralTestTimesDuration(taskId)
    }

}

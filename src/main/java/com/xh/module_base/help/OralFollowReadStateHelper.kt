/*
 * Stores a done or undone flag for each follow-read key in MapKvHelper, under a prefix that
 * includes the user id. updateState reads the current value through getState and writes only when
 * it differs. cleanState removes the entry, so getState falls back to 0 (undone).
 */
package com.xh.module_base.help

import com.xh.module_base.util.UserInfoUtil
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.xhcore.common.http.strategy.LogUtils
import kotlin.jvm.JvmStatic

@Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
object OralFollowReadStateHelper {
    private const val TAG = "OralFollowReadStateHelper"
    /**
     * The prefix is built once, when the object is first initialised, so a later change of user id
     * does not change the keys used.
     */
    private var PRACTICE_STATE_SP_PREFIX = "ORAL_FOLLOW_READ_STATE_${UserInfoUtil.getId()}_"

    //任务状态
    private const val TASK_STATUS_UN_DONE = 0
    private const val TASK_STATUS_DONE = 1

    private val typeMap: Map<Int, String> = mapOf(
            TASK_STATUS_UN_DONE to "未完成",
            TASK_STATUS_DONE to "已完成"
        )

    @JvmStatic
    fun updateState(key: String?,taskState:Int) {
        if (key == null) {
            return
        }
        // getValue throws for any state other than 0 or 1, before anything is read or stored.
        val name = typeMap.getValue(taskState)
        //如果任务当前已经为该状态，则不再更新,减少不必要的写操作
        if(getState(key) == taskState){
            LogUtils.d(TAG,"跟读练:$key,状态未改变:$name")
            return
        }
        LogUtils.d(TAG,"跟读练:$key,状态已更新为:$name")
        MapKvHelper.put(PRACTICE_STATE_SP_PREFIX + key,taskState)
    }

    @JvmStatic
    fun getState(key: String?): Int {
        if (key == null) {
            return TASK_STATUS_UN_DONE
        }
        val taskStatus = MapKvHelper.getInt(PRACTICE_STATE_SP_PREFIX + key, TASK_STATUS_UN_DONE)
        val name = typeMap.getValue(taskStatus)
        LogUtils.d(TAG,"跟读练:$key,查询状态为:$name")
        return taskStatus
    }

    @JvmStatic
    fun cleanState(key: String?) {
        if (key == null) {
            return
        }
        LogUtils.d(TAG,"跟读练:$key,任务状态已清空")
        MapKvHelper.remove(PRACTICE_STATE_SP_PREFIX + key)
    }
}

/*
 * Tracks each task's state (0 new, 1 continue, 2 upload) in MapKvHelper, under a key prefixed with
 * the user id. An absent key or a null id reads as 0. updateTaskState reads first and writes only
 * on a change, and cleanTaskState removes the key. migrate copies old prefixed entries from
 * XHSPUtil into MapKvHelper once, guarded by a flag.
 */
package com.xh.module_base.help

import com.xh.module_base.util.UserEventUtil
import com.xh.module_base.util.UserInfoUtil
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHSPUtil
import kotlin.jvm.JvmStatic

/**
 * 任务状态管理帮助类
 */
object TaskStateHelper {
    private const val TAG = "TaskStateHelper"

    /**
     * The prefix is computed once, at the object's first use; that user id then applies to every
     * task key and to the migration flag.
     */
    private var TASK_STATE_SP_PREFIX = "TASK_STATE_${UserInfoUtil.getId()}_"

    //任务状态
    const val TASK_STATUS_NEW = 0
    const val TASK_STATUS_CONTINUE = 1
    const val TASK_STATUS_UPLOAD = 2

    private val typeMap: Map<Int, String> = mapOf(
            TASK_STATUS_NEW to "新作业",
            TASK_STATUS_CONTINUE to "续作",
            TASK_STATUS_UPLOAD to "上传"
        )

    @JvmStatic
    fun updateTaskState(taskId: String?, taskState: Int) {
        if (taskId == null) {
            return
        }
        // An unlisted state such as 3 makes getValue throw before any read or write.
        val name = typeMap.getValue(taskState)
        //如果任务当前已经为该状态，则不再更新,减少不必要的写操作
        if(getTaskState(taskId) == taskState){
            LogUtils.d(TAG,"任务:$taskId,状态未改变:$name")
            return
        }
        LogUtils.d(TAG,"任务:$taskId,状态已更新为:$name")
        MapKvHelper.put(TASK_STATE_SP_PREFIX + taskId,taskState)
    }

    @JvmStatic
    fun getTaskState(taskId: String?): Int {
        if (taskId == null) {
            return TASK_STATUS_NEW
        }
        val taskStatus = MapKvHelper.getInt(TASK_STATE_SP_PREFIX + taskId, TASK_STATUS_NEW)
        val name = typeMap.getValue(taskStatus)
        LogUtils.d(TAG,"任务:$taskId,查询状态为:$name")
        return taskStatus
    }

    @JvmStatic
    fun cleanTaskState(taskId: String?) {
        if (taskId == null) {
            return
        }
        LogUtils.d(TAG,"任务:$taskId,任务状态已清空")
        MapKvHelper.remove(TASK_STATE_SP_PREFIX + taskId)
    }


    fun migrate() {// sp迁移至database
        if (!MapKvHelper.haveFlag(TASK_STATE_SP_PREFIX + "migrated")) {
            val settings = XHSPUtil.getAll()
            if (settings.keys.isNotEmpty()) {

                settings.keys.forEach { key: String ->
                    if (key.startsWith(TASK_STATE_SP_PREFIX)) {
                        // Each matching entry is copied, then removed from XHSPUtil so that a
                        // later scan cannot copy it again.
                        MapKvHelper.put(key, XHSPUtil.get(key, 0) as Int)
                        XHSPUtil.remove(key)
                    }
                }
            }

            // The flag is set even when no key matched, so later calls skip the scan entirely.
            MapKvHelper.addFlag(TASK_STATE_SP_PREFIX + "migrated")

            UserEventUtil.printEventLog(msg = "任务状态已完成迁移(migrate task state from sp to databases)")
        }

    }
}

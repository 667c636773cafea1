/*
 * Saves and reads each task's total score in XHSPUtil under the key prefix followed by the task
 * id, and logs every access.
 */
package com.xh.module_base.util

import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHSPUtil

object TaskScoreUtil {
    private const val TAG = "TaskScoreUtil"
    private const val PREFIX = "TASK_OR_PRACTICE_TOTAL_SCORE_"

    /**
     * 获取任务试卷总分
     */
    @JvmStatic
    fun getTotalScore(taskId: String?): Float {
        if (taskId == null) return 0f
        // A null id or a missing key reads as 0; a null id on save writes nothing.
        val totalScore: Float = XHSPUtil.get("$PREFIX$taskId", 0f)
        LogUtils.d(TAG, "查询分数$taskId:$totalScore")
        return totalScore
    }

    /**
     * 保存任务试卷总分
     */
    @JvmStatic
    fun putTotalScore(taskId: String?, totalScore: Float) {
        if (taskId == null) return
        XHSPUtil.put("$PREFIX$taskId", totalScore)
        LogUtils.d(TAG, "保存分数$taskId:$totalScore")
    }
}

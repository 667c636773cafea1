/*
 * Base class for a question task that reports its lifecycle to the CallBack listeners registered
 * on it. start, resume, pause, complete and error each log at Info level, and notifyTick logs at
 * Debug level. Each then forwards the event to every listener in callBackList, in the order the
 * listeners were added. skip is simply complete(true). Every log is tagged with taskType.logTag(),
 * so taskType must be usable before any of these methods run. The base class keeps no state of its
 * own and enforces no call order.
 */
package com.xh.subject.hearexam.core.task

import com.xh.subject.hearexam.core.exception.QuestionTaskException

/**
 * 题目任务基类
 */
abstract class QuestionTask {

    /**
     * 任务回调
     */
    interface CallBack {
        /**
         * 任务开始时的回调
         */
        fun onStart(task: QuestionTask) {}

        /**
         * 任务恢复时的回调
         */
        fun onResume(task: QuestionTask) {}

        /**
         * 任务暂停时的回调
         */
        fun onPause(task: QuestionTask) {}

        /**
         * 任务完成时的回调
         *
         * @param skip 是否表示跳过
         */
        fun onComplete(skip: Boolean, task: QuestionTask)

        /**
         * 任务出现异常的回调
         */
        fun onError(error: QuestionTaskException, task: QuestionTask)

        /**
         * 任务Debug日志的回调
         */
        fun onLogD(tag: String, msg: String)

        /**
         * 任务Info日志的回调
         */
        fun onLogI(tag: String, msg: String)

        /**
         * 倒计时任务剩余时间回调
         *
         * @param residue 剩余时间
         * @param total   任务总共时间
         */
        fun onTick(residue: Long, total: Long, task: QuestionTask) {

        }
    }

    /**
     * Listeners are notified in insertion order, and add does no duplicate check, so a callback
     * added twice is notified twice.
     */
    val callBackList = mutableListOf<CallBack>()
    abstract val taskType: TaskType

    /**
     * 开始执行任务
     */
    open fun start() {
        logI("开始执行(start)")
        notifyAllCallBack {
            it.onStart(this@QuestionTask)
        }
    }


    /**
     * 恢复任务
     */
    open fun resume() {
        logI("恢复执行(resume)")
        notifyAllCallBack {
            it.onResume(this@QuestionTask)

        }

    }

    /**
     * 暂停
     */
    open fun pause() {
        logI("暂停执行(pause)")
        notifyAllCallBack {
            it.onPause(this@QuestionTask)
        }
    }

    /**
     * 跳过
     */
    open fun skip() {
        logI("任务跳过(skip)")
        // Listeners can tell a skip from a normal finish only by the skip flag passed to
        // onComplete.
        complete(true)
    }

    /**
     * 任务完成
     *
     * @param skip true，表示跳过
     */
    open fun complete(skip: Boolean = false) {
        logI("任务完成(complete($skip))")
        notifyAllCallBack {
            it.onComplete(skip, this@QuestionTask)
        }

    }

    /**
     * 错误时调用
     */
    open fun error(error: QuestionTaskException) {
        logI("任务出现异常(error($error))")
        notifyAllCallBack {
            it.onError(error, this@QuestionTask)
        }
    }

    /**
     * 任务tick 例如倒计时任务，可以使用
     */
    open fun notifyTick(residue: Long, total: Long, task: QuestionTask = this) {
        // task defaults to this, so a caller can report ticks for another task, but the log line
        // still uses this task's tag.
        logD("任务倒计时-->>notifyTick(residue: $residue, total:  $total)")
        notifyAllCallBack {
            it.onTick(residue, total, task)
        }
    }

    open fun logI(msg: String) {
        notifyAllCallBack {
            it.onLogI(taskType.logTag(), msg)
        }
    }

    open fun logD(msg: String) {
        notifyAllCallBack {
            it.onLogD(taskType.logTag(), msg)
        }
    }

    open fun notifyAllCallBack(action: (callBack: CallBack) -> Unit) {
        callBackList.forEach {
            action(it)
        }
    }

    /**
     * 添加回调
     */
    open fun addCallBack(callBack: QuestionTask.CallBack) {
        callBackList.add(callBack)
    }

    /**
     * 移除回调
     */
    open fun removeCallBack(callBack: QuestionTask.CallBack): Boolean {
        // Removes only the first matching entry, and returns false when the callback was not
        // registered.
        return callBackList.remove(callBack)
    }

    /**
     * 清空回调
     */
    open fun clearCallBack() {
        callBackList.clear()
    }
}

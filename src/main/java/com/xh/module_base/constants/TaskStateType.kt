/*
 * Answer-state codes for a task: 0 new answer, 1 continue answering, 2 written upload.
 */
package com.xh.module_base.constants

/**
 * 任务的作答状态
 */
class TaskStateType {
    companion object {
        /**
         * 任务的作答状态 0=作答 1=继续作答 2=书写上传
         */
        const val TASK_STATUS_NEW = 0
        const val TASK_STATUS_CONTINUE = 1
        const val TASK_STATUS_UPLOAD = 2
    }
}

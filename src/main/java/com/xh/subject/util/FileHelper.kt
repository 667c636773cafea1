/*
 * Stores and reads per-user, per-task text in the app's external Downloads directory. Saving runs
 * on an RxJava io thread and is not awaited, and the write result is discarded, so a read right
 * after a save may still see the older content. When the application context or the directory is
 * unavailable, saving does nothing and reading returns an empty string.
 */
package com.xh.subject.util

import android.os.Environment

import com.blankj.utilcode.util.FileIOUtils
import com.xh.xhcore.common.base.XhBaseApplication

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

class FileHelper {
    companion object {
        const val TEST_PATTERN_ACTIVITY = "TEST_PATTERN_ACTIVITY"
    }

    fun saveTestDataToFile(userId: String, taskId: String, value: String) {
        val file = buildFile(userId, taskId) ?: return
        Single.create<Boolean> { emitter ->
            val result = FileIOUtils.writeFileFromString(file, value)
            emitter.onSuccess(result)
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }


    fun getTestDataFromFile(userId: String, taskId: String): String {
        val file = buildFile(userId, taskId) ?: return ""
        return FileIOUtils.readFile2String(file)
    }

    private fun buildFile(userId: String, taskId: String): File? {
        val rootDir = XhBaseApplication.mContext?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: return null
        return File(rootDir, buildChildPath(userId, taskId))
    }

    /**
     * 文件命名
     * 为了保证唯一性，使用 userId_taskId_TEST_PATTERN_ACTIVITY 作为文件名
     */
    private fun buildChildPath(
        userId: String, taskId: String
    ): String {
        // Example: user u1 and task t9 give the file name u1_t9_TEST_PATTERN_ACTIVITY.
        return "${userId}_${taskId}_${TEST_PATTERN_ACTIVITY}"
    }
}

/*
 * Builds file paths for the current user's books, database, cache, temporary zips, task and exam
 * caches and audio recordings. Each path is rooted in a FilePathManager directory made from the
 * app context, the school id and the user id, read at call time. A downloaded URL maps to a cache
 * file named by the MD5 of the URL, with the private suffix removed, plus its extension. Some
 * getters also create the directory or file they return, while others only build the string.
 * Availability checks need the file to exist and be longer than zero bytes.
 */
package com.xh.module_base.util

import android.text.TextUtils

import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHEncryptUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.xuehai.platform.file.FilePathManager

import java.io.File

/**
 * 文件处理工具，依赖XhFileUtil
 */
object KFileUtil {
    const val TAG = "KFileUtil"
    /**
     * The marker is two characters long, and removePrivate strips it by that length, so the two
     * must change together.
     */
    const val PRIVATE_SUFFIX = "?!"

    //去除private后缀
    fun removePrivate(downPath: String): String {
        // Example: "dir/a.mp3?!" becomes "dir/a.mp3"; paths without the marker are returned
        // unchanged.
        return if (downPath.endsWith(PRIVATE_SUFFIX)) {
            downPath.substring(0, (downPath.length - 2).coerceAtLeast(0))
        } else {
            downPath
        }
    }

    fun getExtension(path: String, withPoint: Boolean = false): String {
        val fileExtension: String = XHFileUtil.getFileExtension(path)
        // With withPoint, a non-blank extension such as mp3 becomes .mp3, while a blank one stays
        // blank so no lone dot is added.
        return if (withPoint) {
            if (fileExtension.isBlank()) fileExtension else ".$fileExtension"
        } else fileExtension
    }

    //文件在此路径内
    fun getSavePath(downPath: String, saveOutPath: String, md5FullPathToFileName: Boolean = false): String {
        // With md5FullPathToFileName, the name is the MD5 of the whole stripped path plus its
        // extension, so two URLs ending in the same file name get different cache files. Otherwise
        // only the file name is kept, and such URLs share one path.
        return saveOutPath + File.separator + if (md5FullPathToFileName) {
            XHEncryptUtil.encryptMD5ToString(removePrivate(downPath)) + getExtension(removePrivate(downPath), true)
        } else {
            XHFileUtil.getFileName(removePrivate(downPath))
        }
    }

    /**
     * 获取基础数据库的文件夹存放位置
     */
    @JvmStatic
    fun getBaseDatabasePath(): String {
        return FilePathManager.newInstance(XhBaseApplication.mContext, UserInfoUtil.getSchoolId(), UserInfoUtil.getId())
                .appDatabaseDir
    }

    /**
     * 获取本地书籍下载地址
     */
    @JvmStatic
    fun getBookPath(): String {
        // Every call makes sure the books directory exists, so checkBookState, deleteBook and
        // deleteAllBook create it before they act.
        val bookPath = FilePathManager.newInstance(XhBaseApplication.mContext, UserInfoUtil.getSchoolId(), UserInfoUtil.getId())
                .appFileDir + File.separator + "books"
        XHFileUtil.createOrExistsDir(bookPath)
        return bookPath
    }

    /**
     * 校验书籍资源情况
     */
    @JvmStatic
    fun checkBookState(bookId: String): Boolean {
        // A book counts as downloaded only when its download.db exists and is not empty.
        val filePath = getBookPath() + File.separator + bookId + File.separator + "download.db"
        return XHFileUtil.isFileExists(filePath) && XHFileUtil.getFileLength(filePath) > 0
    }

    /**
     * 删除书籍目录
     */
    @JvmStatic
    fun deleteBook(bookId: String): Boolean {
        return XHFileUtil.deleteDir(getBookPath() + File.separator + bookId)
    }

    /**
     * 获取压缩包临时存储文件夹
     */
    @JvmStatic
    fun getTmpZipPath(): String {
        val zipPath = FilePathManager.newInstance(XhBaseApplication.mContext,
                UserInfoUtil.getSchoolId(),
                UserInfoUtil.getId()
        ).appCacheFileDir + File.separator + "zip"
        XHFileUtil.createOrExistsDir(zipPath)
        return zipPath

    }

    /**
     * 根据路径获取缓存文件路径
     */
    @JvmStatic
    fun getCacheFilePathByDown(url: String): String {
        // Requests creation of the file at the computed path as well as returning it.
        return getCacheFilePathByUrl(url, true)
    }

    @JvmStatic
    fun getCacheFilePathByUrl(url: String, create: Boolean = false): String {
        val cachePath = FilePathManager.newInstance(XhBaseApplication.mContext, UserInfoUtil.getSchoolId(), UserInfoUtil.getId())
                .appCacheFileDir
        val savePath = getSavePath(url, cachePath, true)
        LogUtils.d(TAG, "缓存文件路径:" + savePath)
        if (create) {
            XHFileUtil.createOrExistsFile(savePath)
        }
        return savePath
    }

    /**
     * 是否存在以及文件长度gt0
     */
    @JvmStatic
    fun isCacheExist(cacheFilePath: String): Boolean {
        return isFileAvailable(cacheFilePath)
    }

    /**
     * 文件是否存在以及文件长度gt0
     */
    @JvmStatic
    fun isFileAvailable(filePath: String): Boolean {
        // A file just created through getCacheFilePathByDown has zero length, so it still reads as
        // unavailable here.
        return XHFileUtil.isFileExists(filePath) && XHFileUtil.getFileLength(filePath) > 0
    }

    /**
     * 是否存在以及文件长度gt0
     */
    @JvmStatic
    fun isUrlCacheExist(url: String): Boolean = isCacheExist(getCacheFilePathByDown(url))


    //获取当前任务缓存文件路径
    @JvmStatic
    fun getTaskCacheFile(taskId: String?): String {
        val taskCacheFilePath = FilePathManager.newInstance(XhBaseApplication.mContext, UserInfoUtil.getSchoolId(), UserInfoUtil.getId()).appCacheFileDir + File.separator + UserInfoUtil.getId() + File.separator + "taskCache" + File.separator
        // A null or empty taskId returns the taskCache directory itself, ending in a separator;
        // otherwise the result is taskId.txt inside it. The user id is added again as a folder
        // below the cache directory.
        return if (TextUtils.isEmpty(taskId)) {
            taskCacheFilePath
        } else {
            taskCacheFilePath + taskId + ".txt"
        }
    }

    @JvmStatic
    fun getExamCacheFile(taskId: String?): String {
        val taskCacheFilePath = FilePathManager.newInstance(XhBaseApplication.mContext, UserInfoUtil.getSchoolId(), UserInfoUtil.getId()).appCacheFileDir + File.separator + UserInfoUtil.getId() + File.separator + "examCache" + File.separator
        // Same layout as getTaskCacheFile, but under examCache instead of taskCache.
        return if (TextUtils.isEmpty(taskId)) {
            taskCacheFilePath
        } else {
            taskCacheFilePath + taskId + ".txt"
        }
    }

    /**
     * 根据文件名获取缓存文件路径
     */
    @JvmStatic
    fun getCacheFilePath(fileName: String): String {
        val cachePath = FilePathManager.newInstance(XhBaseApplication.mContext, UserInfoUtil.getSchoolId(), UserInfoUtil.getId())
                .appCacheFileDir
        return cachePath + File.separator + fileName
    }

    @JvmStatic
    fun getFullLocalAudioFilePathFromBook(bookId: String, filePath: String): String {
        return getBookPath() + File.separator + bookId + File.separator + filePath
    }

    /**
     * @param bookId      书籍id
     * @param questionId  题目id
     * @param fileName 结果文件名（不含.wav后缀）
     * @return 返回文件最终路径
     */
    fun createUserRecordFilePath(bookId: String, questionId: String, fileName: String = System.currentTimeMillis().toString()): String {
        // The default fileName is the current time in milliseconds, evaluated on each call. The
        // path has the form cache/record/bookId/questionId/fileName.wav.
        val recordFilePath = FilePathManager.newInstance(XhBaseApplication.mContext, UserInfoUtil.getSchoolId(), UserInfoUtil.getId()).appCacheFileDir +
                File.separator +
                "record" +
                File.separator +
                bookId +
                File.separator +
                questionId +
                File.separator +
                fileName + ".wav"
        // Replaces any earlier recording at this path before returning it.
        XHFileUtil.createFileByDeleteOldFile(recordFilePath)
        return recordFilePath
    }

    fun createRecordFilePathByFileName(fileName: String = System.currentTimeMillis().toString(), extension: String = "wav"): String {
        // The extension is given without a dot. With the defaults, the name is the current millis
        // plus .wav, placed directly in the cache directory, and nothing is created on disk.
        return getCacheFilePath("$fileName.$extension")
    }

    /**
     * 获取录音临时地址
     */
    @JvmStatic
    fun getTmpRecoderFilePath(questionId: String): String {
        // Only builds the path; the recoderCache folder is not created here.
        return FilePathManager.newInstance(XhBaseApplication.mContext, UserInfoUtil.getSchoolId(), UserInfoUtil.getId()).appCacheFileDir +
                File.separator +
                "recoderCache" +
                File.separator +
                "$questionId.wav"
    }

    /**
     * 删除所有书籍
     */
    @JvmStatic
    fun deleteAllBook() {
        // Removes the whole books directory, which getBookPath has just made sure exists.
        XHFileUtil.deleteDir(getBookPath())
    }


}

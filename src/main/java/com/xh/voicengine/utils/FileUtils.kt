/*
 * Recreates the file at the given path as an empty file. It deletes any existing file first and
 * creates missing parent directories, and it returns false as soon as one of these steps fails.
 */
package com.xh.voicengine.utils

import java.io.File

object FileUtils {

    /**
     * 删除旧文件并创建新的空文件(含父目录)
     */
    @JvmStatic
    fun createFileByDeleteOldFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        if (file.exists() && !file.delete()) return false
        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false
        return file.createNewFile()
    }
}

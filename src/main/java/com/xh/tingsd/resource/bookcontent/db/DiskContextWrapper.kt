/*
 * Gives a Context whose database files live in a caller-chosen directory. create wraps a base
 * context. getDatabasePath resolves each database name inside that directory and creates the
 * directory when it is absent. Both openOrCreateDatabase overloads open the file returned by
 * getDatabasePath, so databases opened through this context end up there.
 */
package com.xh.tingsd.resource.bookcontent.db

import android.content.Context
import android.content.ContextWrapper
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * 数据库文件放在指定目录(书本目录)下的Context
 */
class DiskContextWrapper private constructor(base: Context, private val databaseDir: String) : ContextWrapper(base) {

    companion object {
        @JvmStatic
        fun create(context: Context, databaseDir: String): Context = DiskContextWrapper(context, databaseDir)
    }

    override fun getDatabasePath(name: String): File {
        val dir = File(databaseDir)
        if (!dir.exists()) dir.mkdirs()
        return File(dir, name)
    }

    /**
     * The mode flags are not applied; only the redirected path and the factory reach
     * SQLiteDatabase.
     */
    override fun openOrCreateDatabase(name: String, mode: Int, factory: SQLiteDatabase.CursorFactory?): SQLiteDatabase {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory)
    }

    override fun openOrCreateDatabase(
        name: String,
        mode: Int,
        factory: SQLiteDatabase.CursorFactory?,
        errorHandler: DatabaseErrorHandler?
    ): SQLiteDatabase {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).path, factory, errorHandler)
    }
}

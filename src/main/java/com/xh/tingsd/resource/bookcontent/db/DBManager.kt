package com.xh.tingsd.resource.bookcontent.db

import android.content.Context
import com.xh.tingsd.resource.bookcontent.util.DBUtil
import java.io.File
import kotlin.LazyThreadSafetyMode

class DBManager private constructor() {

    private var context: Context? = null
    private val DB_NAME = "download.db"
    private var dbPath = ""
    private var version: Int = DEF_VERSION

    companion object {
        const val DEF_VERSION = 21
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DBManager() }

        @JvmStatic
        fun get(): DBManager {
            return instance
        }
    }

    @JvmOverloads
    fun init(context: Context, dbPath: String, version: Int = DEF_VERSION) {
        this.context = context
        this.dbPath = dbPath
        this.version = version
    }

    @JvmOverloads
    fun getDBOpenHelper(context: Context, bookId: String, version: Int = getVersion(bookId)): DBOpenHelper {
        val bookPath = dbPath + File.separator + bookId
        return DBOpenHelper(context, DB_NAME, bookPath, version)
    }


    fun getVersion(bookId: String): Int {
        val path = dbPath + File.separator + bookId + File.separator + DB_NAME
        return DBUtil.getVersion(path) ?: version
    }
}

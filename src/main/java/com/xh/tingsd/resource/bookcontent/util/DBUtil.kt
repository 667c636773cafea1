package com.xh.tingsd.resource.bookcontent.util

import android.database.sqlite.SQLiteDatabase

object DBUtil {

    /** Reads the user version of the database at [dataPath], or null if it cannot be opened. */
    fun getVersion(dataPath: String): Int? {
        try {
            val db = SQLiteDatabase.openDatabase(dataPath, null, SQLiteDatabase.OPEN_READONLY)
            val result = db.version
            db.close()
            return result
        } catch (e: Exception) {
            // Any failure to open or read the file, such as a missing or non-SQLite file, returns
            // null.
            return null
        }
    }
}

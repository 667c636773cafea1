package com.xh.tingsd.resource.bookcontent.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.greenrobot.greendao.database.DatabaseOpenHelper

class DBOpenHelper(context: Context, name: String, databasePath: String, version: Int, factory: SQLiteDatabase.CursorFactory? = null) :
        DatabaseOpenHelper(DiskContextWrapper.create(context, databasePath), name, factory, version)

/*
 * Opens a question-bank SQLite file at a given path as schema version 1 and defines no tables
 * itself.
 */
package com.xh.module_bookshelf.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开指定路径的题库数据库（表随库文件提供，不在此创建）
 */
public class QuestionDbHelper extends SQLiteOpenHelper {

    public QuestionDbHelper(Context context, String path) {
        // No cursor factory is passed, and version 1 means a file whose user_version is 0 runs the
        // empty onCreate and is then stamped 1.
        super(context, path, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Opens a per-book greenDAO database whose file lives in a book folder on external storage instead
 * of the app's private database directory. Each constructor passes the parent class a
 * ContextWrapper that resolves the database name to FileUtil.getBookPath()/bookId/name. That
 * wrapper creates the root folder and an empty file when needed, and falls back to the default
 * private path when storage is not mounted or the file cannot be made. Both openOrCreateDatabase
 * overrides open whatever path that lookup returns. onCreate and onUpgrade are empty, so this
 * helper never creates tables or migrates schema.
 */
package com.xh.module_bookshelf.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.xh.bookshelf.DaoMaster;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.IOException;

import org.greenrobot.greendao.database.Database;

public class QuestionOpenHelper  extends DaoMaster.OpenHelper{
    public QuestionOpenHelper(Context context, String bookId, String name) {
        super(getContextWrapper(context, bookId), name);
    }

    public QuestionOpenHelper(Context context, String bookId, String name, SQLiteDatabase.CursorFactory factory) {
        super(getContextWrapper(context, bookId), name, factory);
    }

    /**
     * The anonymous wrapper captures bookId, so one wrapper, and the helper built on it, only ever
     * resolves files for that one book.
     */
    public static ContextWrapper getContextWrapper(Context context, final String bookId){
        ContextWrapper contextWrapper = new ContextWrapper(context) {
            /**
             * 获得数据库路径，如果不存在，则创建对象对象
             * 返回数据库路径
             * @param name
             * @return
             */
            @Override
            public File getDatabasePath(String name) {
                File result;
                // Mount state is checked on every lookup, so the same name can resolve to the
                // private path on one call and the book folder on another.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    String errorMsg = "SD卡不存在，请加载SD卡";
                    XHLog.e( "SD卡管理：", errorMsg);
                    // Falls back to the default private database path when external storage is
                    // not mounted.
                    return super.getDatabasePath(name);
                } else {
                    // Only the book root is created here, not the bookId subfolder; if that
                    // subfolder is absent, createNewFile below throws IOException and the private
                    // path is used.
                    File dir = new File(FileUtil.getBookPath());
                    // 目录不存在则自动创建目录
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                //数据库文件是否创建成功
                boolean isFileCreateSuccess = false;
                //判断文件是否存在，不存在则创建文件
                File dbFile = new File(FileUtil.getBookPath() + "/"+bookId+"/"+name);
                // For root "/r", bookId "b1" and name "download.db", the file checked is
                // "/r/b1/download.db"; an existing file is used as is.
                if (!dbFile.exists()) {
                    try {
                        // On IOException the trace is printed and the flag stays false, which
                        // selects the private fallback path.
                        isFileCreateSuccess = dbFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else
                    isFileCreateSuccess = true;
                //返回数据库文件对象
                if (isFileCreateSuccess)
                    result =  dbFile;
                else
                    result = super.getDatabasePath(name);

                return result;
            }

            /**
             * 重载这个方法，是用来打开SD卡上的数据库的。
             * @param name
             * @param mode
             * @param factory
             */
            @Override
            public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
                // mode and factory are ignored; the database opens with a null cursor factory at
                // the path chosen by getDatabasePath, which may create the empty file as a side
                // effect.
                return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
            }


            /**
             * 打开SD卡上的数据库。
             * @param name
             * @param mode
             * @param factory
             * @param errorHandler
             */
            @Override
            public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                       SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
                // Same as the three-argument form; errorHandler is also dropped, so SQLite's
                // default handling applies on corruption.
                return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
            }
        };

        return contextWrapper;
    }

    /**
     * Left empty, so opening a new empty file through this helper creates no tables.
     */
    @Override
    public void onCreate(Database db) {
    }

    /**
     * Both upgrade variants do nothing, so a higher schema version leaves existing tables and data
     * untouched.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Opens the greenDAO database through a Context wrapper that redirects the database file to a base
 * directory from FileUtil whenever external storage is mounted. When the schema version changes,
 * it hands six DAO table classes to MigrationHelper. Otherwise, and whenever that file cannot be
 * made, the wrapper falls back to the normal app database path. Both constructors wrap the given
 * Context before passing it to DaoMaster.OpenHelper, so every open uses the redirected path.
 */
package com.xh.subject.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.subject.DaoMaster;
import com.xh.subject.QuestionMsgDao;
import com.xh.subject.RecordDao;
import com.xh.subject.TaskDao;
import com.xh.subject.TaskStateDao;
import com.xh.subject.TrainSentenceDao;
import com.xh.subject.UserQuestionRecordDao;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.IOException;

import org.greenrobot.greendao.database.Database;

public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name) {
        // Wrapping the context here is what makes the superclass resolve and open the file through
        // the overrides below.
        super(getContextWrapper(context), name);
    }


    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(getContextWrapper(context), name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only these six DAO classes are passed on, so any other table is left to whatever
        // MigrationHelper does with unlisted tables.
        MigrationHelper.getInstance().migrate(db, TaskDao.class, QuestionMsgDao.class, TaskStateDao.class, RecordDao.class, TrainSentenceDao.class, UserQuestionRecordDao.class);

    }

    /**
     * Each call returns a new anonymous wrapper around the given context, and only database path
     * resolution and opening are changed.
     */
    public static ContextWrapper getContextWrapper(Context context) {
        return new ContextWrapper(context) {
            @Override
            public File getDatabasePath(String name) {
                // The external database directory is used only while external storage is mounted;
                // otherwise an error is logged and the default app database path is used.
                if (!android.text.TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                    XHLog.e("SD卡管理：", "SD卡不存在，请加载SD卡");
                } else {
                    // The base directory is created on demand, including any missing parent
                    // directories.
                    File dir = new File(FileUtil.getBaseDatabasePath());
                    if (!dir.exists() ) {
                        dir.mkdirs();
                    }
                    boolean isFileCreateSuccess = false;
                    // For example, a base path of /x/db and a name of 42.db resolve to
                    // /x/db/42.db.
                    String dbDir = FileUtil.getBaseDatabasePath() + "/" + name;//数据库所在目录
                    File file = new File(dbDir);//数据库文件
                    // An empty file is created ahead of time, and SQLite treats a zero-length file
                    // as a new empty database when it opens it.
                    if (!file.exists()) {//判断数据库文件是否存在，若不存在则执行创建
                        try {
                            isFileCreateSuccess = file.createNewFile();//创建文件
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        isFileCreateSuccess = true;
                    // The external file is returned only if it already existed or was just
                    // created; otherwise the default location is used.
                    if (isFileCreateSuccess) {
                        return file;
                    } else {
                        return super.getDatabasePath(name);
                    }
                }
                return super.getDatabasePath(name);
            }

            @Override
            public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
                // Opening goes through getDatabasePath so the redirected file is used. The mode,
                // factory and error handler arguments are not passed on.
                return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
            }

            @Override
            public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
                // This overload behaves the same as the one above and also drops the error
                // handler.
                return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
            }
        };
    }
}

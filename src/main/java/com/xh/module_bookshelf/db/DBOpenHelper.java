/*
 * greenDAO open helper whose context wrapper puts the database file in the directory from
 * FileUtil.getBaseDatabasePath() when external storage is mounted, and otherwise falls back to the
 * default private path. Schema upgrades are handed to MigrationHelper for the settings, grade and
 * series tables.
 */
package com.xh.module_bookshelf.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.xh.bookshelf.DaoMaster;
import com.xh.bookshelf.GradeDao;
import com.xh.bookshelf.SeriesDao;
import com.xh.bookshelf.SetInfoDao;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.IOException;

import org.greenrobot.greendao.database.Database;

public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name) {
        // Both constructors pass the wrapped context up, so the parent helper resolves and opens
        // the file through the overrides below.
        super(getContextWrapper(context), name);
    }

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(getContextWrapper(context), name, factory);
    }

    @Override
    public void onUpgrade(Database database, int oldVersion, int newVersion) {
        MigrationHelper.getInstance().migrate(database,
                SetInfoDao.class,
                GradeDao.class,
                SeriesDao.class);
    }
    
    public static ContextWrapper getContextWrapper(Context context){
    	 ContextWrapper cw = new ContextWrapper(context){
         	@Override
         	public File getDatabasePath(String name) {
         		// Falls back to the default private database path when external storage is not mounted.
         		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                     XHLog.e("SD卡管理：", "SD卡不存在，请加载SD卡");
                     return super.getDatabasePath(name);
                 }
         		File f = new File(FileUtil.getBaseDatabasePath());
         		if(!f.exists()){
         			// Creates any missing parent directories so that createNewFile below has a
         			// directory to write into.
         			f.mkdirs();
         		}
         		boolean flag = false;
         		File file = new File(FileUtil.getBaseDatabasePath() + "/" + name);
                 if (!file.exists()) {
					try {
						flag = file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
                 }else{
                 	flag = true;
                 }
                 // flag is true only if the file already existed or was just created. If creation
                 // threw or returned false, the default private path is used instead.
                 if (flag) {
                     return file;
                 }
                 return super.getDatabasePath(name);
         	}
     		@Override
     		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
     			// Opens the resolved path directly, so the mode and cursor factory arguments are
     			// ignored; the overload below also drops the error handler.
     			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
     		}
     		@Override
     		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
     			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
     		}
         };
         return cw;
    }
}

/*
 * Opens a book's greenDAO database from the book's own storage folder rather than the app's
 * default database directory. ExternalOpenHelper hands the generated helper a wrapped Context.
 * That Context's getDatabasePath tries the book path, then a fallback path, then the default
 * location. Both openOrCreateDatabase overrides open the file that lookup picks.
 */
package com.xh.module_seaworld.common.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.xh.bookshelf.DaoMaster;
import com.xh.module_seaworld.common.util.SeaFileUtil;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;

public class ExternalDaoMaster extends DaoMaster {
    private static final String TAG = "ExternalDaoMaster";

    public ExternalDaoMaster(SQLiteDatabase db) {
        super(db);
    }

    public static class ExternalOpenHelper extends OpenHelper {
        public ExternalOpenHelper(Context context, String name, String bookID) {
            //包装的Context会把数据库路径重定向到书籍目录
            super(new MyContextWrapper(context, bookID), name);
        }
    }


    private static class MyContextWrapper extends ContextWrapper {

        /**
         * Used as the folder name under both storage roots; a null id becomes the folder "null"
         * through string concatenation.
         */
        private String mBookId;

        /**
         *初始化数据库路径的时候,传入书的id
         */
        public MyContextWrapper(Context context, String BookId) {
            super(context);
            this.mBookId = BookId;
        }

        @Override
        public File getDatabasePath(String name) {

            //优先获取存储上的数据库
            String dir = SeaFileUtil.getBookPath() + File.separator + mBookId + File.separator;
            String filePath = dir + name;
            XHLog.d(TAG, "数据库文件所在目录:" + dir + "\n数据库文件绝对路径:" + filePath);
            File file = new File(filePath);

            //判断上述数据库文件合法性
            if (XHFileUtil.createOrExistsDir(dir)
                    && XHFileUtil.createOrExistsFile(file)
                    && XHFileUtil.getFileLength(file) > 0) {
                //认为整个数据库正常
                XHLog.d(TAG, "数据库文件使用成功:" + filePath);
                return file;
            }

            //无法获取正常数据库的时候,尝试使用异常路径
            dir = SeaFileUtil.getBookFakePath() + File.separator + mBookId + File.separator;
            filePath = dir + name;
            XHLog.e(TAG, "正常数据库文件无效,尝试使用异常路径" + filePath);
            XHLog.e(TAG, "异常数据库文件所在目录:" + dir + "\n数据库文件绝对路径:" + filePath);
            file = new File(filePath);
            if (XHFileUtil.createOrExistsDir(dir)
                    && XHFileUtil.createOrExistsFile(file)
                    && XHFileUtil.getFileLength(file) > 0) {
                //认为整个数据库正常
                XHLog.e(TAG, "异常数据库文件使用成功:" + filePath);
                return file;
            }

            XHLog.e(TAG, "数据库文件无效,继续使用可能crash");
            // Last resort: the ContextWrapper default, the app's own databases directory.
            return super.getDatabasePath(name);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            // Mode, factory and error handler are ignored; the chosen file is opened with no
            // cursor factory.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        }
    }
}

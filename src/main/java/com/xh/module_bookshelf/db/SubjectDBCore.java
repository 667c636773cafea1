/*
 * Keeps one DaoMaster for the most recently requested book id in static fields and hands out
 * sessions on it. getQDaoMaster opens a new writable database only when the id differs from the
 * cached one, and getQDaoSession makes a fresh DaoSession on that master on every call. dropBookId
 * clears the cached id, so the next request opens the database again even for the same book.
 */
package com.xh.module_bookshelf.db;

import android.database.sqlite.SQLiteDatabase;

import com.xh.bookshelf.DaoMaster;
import com.xh.bookshelf.DaoSession;
import com.xh.xhcore.common.base.XhBaseApplication;

import org.greenrobot.greendao.database.Database;

public class SubjectDBCore {

    private static String bookId;
    private static DaoMaster qDaoMaster;
    private static DaoSession qDaoSession;
    private static final String QUESTIN_NAME = "download.db";
    /**
     * Only the id is cleared; the old master stays in the field until the next request replaces
     * it.
     */
    public static void dropBookId(){
        bookId = null;
    }


    /**
     * 获取书本数据库的DaoMaster
     * @param bookId
     * @return
     */
    public static DaoMaster getQDaoMaster(String bookId) {
        if (null == bookId){
            return null;
        }
        DaoMaster qDaoMaster = null;
        // With "b1" cached, a request for "b2" opens a new helper and database, while a second
        // "b1" request skips this branch and reuses the cached master.
        if (SubjectDBCore.bookId == null || !bookId.equals(SubjectDBCore.bookId)) {
            SubjectDBCore.bookId = bookId;
            QuestionOpenHelper helper = new QuestionOpenHelper(XhBaseApplication.getXhBaseApplication(),bookId, QUESTIN_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            qDaoMaster = new DaoMaster(db);
            SubjectDBCore.qDaoMaster = qDaoMaster;
        }else {
            // Covers a matching id with no master stored, for example when opening threw after the
            // id had already been recorded.
            if (SubjectDBCore.qDaoMaster == null) {
                QuestionOpenHelper helper = new QuestionOpenHelper(XhBaseApplication.getXhBaseApplication(),bookId, QUESTIN_NAME, null);
                Database db = helper.getWritableDb();
                qDaoMaster = new DaoMaster(db);
                SubjectDBCore.qDaoMaster = qDaoMaster;
            }
            qDaoMaster = SubjectDBCore.qDaoMaster;
        }
        return qDaoMaster;
    }

    /**
     * 获取Session
     * @param bookId
     * @return
     */
    public static DaoSession getQDaoSession(String bookId) {
        if (null == bookId){
            return null;
        }


        if (SubjectDBCore.bookId == null || !bookId.equals(SubjectDBCore.bookId)){
            qDaoMaster = getQDaoMaster(bookId);
            // getQDaoMaster has just stored the new master in the static field, so reading it here
            // gives the freshly opened one.
            qDaoSession = SubjectDBCore.qDaoMaster.newSession();
        }else {

            if (qDaoMaster == null) {
                qDaoMaster = getQDaoMaster(bookId);
            }
            // A new session is built on every call, so entity caches are not shared between
            // callers.
            qDaoSession = qDaoMaster.newSession();

        }

        return qDaoSession;
    }

}

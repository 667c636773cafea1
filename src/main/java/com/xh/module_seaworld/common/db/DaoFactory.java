/*
 * Caches one greenDAO master per book id over that book's download.db and hands out its DAOs.
 * Every getter opens a fresh session on the cached master. release() closes each cached database
 * and empties the cache, so the next call opens the file again.
 */
package com.xh.module_seaworld.common.db;

import com.xh.bookshelf.AnswerDao;
import com.xh.bookshelf.CatalogDao;
import com.xh.bookshelf.DaoSession;
import com.xh.bookshelf.QuestionDao;
import com.xh.bookshelf.QuestionPropertyDao;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.LinkedHashMap;

import org.greenrobot.greendao.database.Database;

public class DaoFactory {
    private static final String DB_NAME = "download.db";
    /**
     * Keyed by book id; it gains one entry per new id and is emptied only by release().
     */
    private static LinkedHashMap<String, ExternalDaoMaster> masterList = new LinkedHashMap<>();

    private static DaoSession newSession(String bookID) {
        DaoSession daoSession = null;

        ExternalDaoMaster externalDaoMaster = masterList.get(bookID);
        if (null == externalDaoMaster) {
            //不是同一本书,准备检测;
            ExternalDaoMaster.ExternalOpenHelper externalOpenHelper = new ExternalDaoMaster.ExternalOpenHelper(
                    XhBaseApplication.mContext, DB_NAME, bookID);
            // Opening the database here resolves the file through the wrapped Context, so the
            // book's folder is chosen once, at first use, and reused until release().
            ExternalDaoMaster newExternalMaster = new ExternalDaoMaster(externalOpenHelper.getReadableDatabase());
            masterList.put(bookID, newExternalMaster);
            daoSession = newExternalMaster.newSession();
        } else {
            //同一本书的不需要检测;
            daoSession = externalDaoMaster.newSession();
        }

        return daoSession;
    }

    public static QuestionPropertyDao getQuestionPropertyDao(String bookID) {
        return newSession(bookID).getQuestionPropertyDao();
    }

    public static QuestionDao getQuestionDao(String bookID) {
        return newSession(bookID).getQuestionDao();
    }

    public static CatalogDao getCatalogDao(String bookID) {
        // Unlike the other getters, a failure opening the book's database is caught here and
        // turned into null, so callers must check for null.
        try {
            return newSession(bookID).getCatalogDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static AnswerDao getAnswerDao(String bookID) {
        return newSession(bookID).getAnswerDao();
    }

    /**
     * 获取数据库.
     *
     * @return 数据库.
     */
    public static Database getDatabase(String bookID) {
        return newSession(bookID).getDatabase();
    }

    /**
     * 清理数据库占用内存
     */
    public static void release() {
        // Closes each cached database and drops the references; the next getter for any book builds
        // a new helper and reopens its file.
        if (masterList != null) {
            for (ExternalDaoMaster master : masterList.values()) {
                try {
                    // A session is made only to reach the master's database handle, which is then
                    // closed.
                    master.newSession().getDatabase().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            masterList.clear();
            System.gc();
        }
    }

}

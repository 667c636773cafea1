/*
 * Keeps one greenDAO DaoMaster and one DaoSession for the process and creates each lazily on first
 * request. Both use double-checked locking on the DBCore class. getDaoSession builds the master
 * first when it is missing, so either getter can be the first call.
 */
package com.xh.subject.db;

import com.xh.module_base.util.UserInfoUtil;
import com.xh.subject.DaoMaster;
import com.xh.subject.DaoSession;
import com.xh.xhcore.common.base.XhBaseApplication;

public class DBCore {

    /**
     * Stays null until the first getDaoMaster call and then keeps that value for the life of the
     * process.
     */
    private static String DATABASE_NAME = null;
    
    private static volatile DaoMaster daoMaster;
    private static volatile DaoSession daoSession;

    /**
     * 获取DaoMaster
     */
    public static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            synchronized (DBCore.class) {
                // 数据库名称
                if (DATABASE_NAME == null) {
                    // The file name comes from the user id at first use. For example, id 42 gives
                    // "42.db", and later changes to the id do not rename the open database.
                    DATABASE_NAME = UserInfoUtil.getId() + ".db";
                }
                // Checked again under the lock so that two threads which both saw null create only
                // one helper and one master.
                if (daoMaster == null) {
                    // WritableDatabase
                    DBOpenHelper helper = new DBOpenHelper(XhBaseApplication.getXhBaseApplication(), DATABASE_NAME, null);
                    // Opening the writable database goes through DBOpenHelper, which can create
                    // the file or run its onUpgrade migration.
                    daoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    /**
     * 获取SessionDao
     */
    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            synchronized (DBCore.class) {
                // The same recheck under the lock means only one session is created, and the
                // DBUtil services all share it.
                if (daoSession == null) {
                    daoSession = daoMaster.newSession();
                }
            }
        }
        return daoSession;
    }
}

/*
 * Lazily opens one shared database through DBOpenHelper under a configurable name and hands out a
 * single DaoMaster and DaoSession built on it. reset closes the database and clears both, so the
 * next getter reopens it.
 */
package com.xh.module_bookshelf.db;

import android.database.sqlite.SQLiteDatabase;

import com.xh.bookshelf.DaoMaster;
import com.xh.bookshelf.DaoSession;
import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * The type Db core.
 * 
 * 数据库管理类
 */
public class DBCore {

    /**
     * 数据库名称
     */
    private static String DATABASE_NAME = "players.db";

    /**
     * volatile makes the double-checked null tests see a fully built object published by another
     * thread.
     */
    private static volatile DaoMaster daoMaster;

    private static volatile DaoSession daoSession;
    
    /**
     * 设置数据库名称
     */
    public static void init(String name){
    	// The name is read only when the DaoMaster is created, so call this before the first
    	// getter or follow it with reset.
    	DBCore.DATABASE_NAME = name;
    }

    public static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            synchronized (DBCore.class) {
            	if (daoMaster == null) {
            	DaoMaster.OpenHelper helper = new DBOpenHelper(XhBaseApplication.getXhBaseApplication(), DATABASE_NAME, null);
            	SQLiteDatabase database = helper.getWritableDatabase();
            	daoMaster = new DaoMaster(database);
            	}
            }
        }
        return daoMaster;
    }

    /**
     * Gets dao session.
     * 
     * @return the dao session
     */
    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            synchronized (DBCore.class) {
            	if (daoSession == null) {
            		// Built from the shared master, so every caller gets the same session until
            		// reset.
            		daoSession = getDaoMaster().newSession();
            	}
			}
            
        }
        return daoSession;
    }

    /**
     * 强制重置数据库对象
     */
    public static void reset() {
        // Closes the open database and drops the references; the next getter opens the database
        // again under the current DATABASE_NAME.
        synchronized (DBCore.class) {
            if (daoMaster != null) {
                daoMaster.getDatabase().close();
            }
            daoSession = null;
            daoMaster = null;
        }
    }
}

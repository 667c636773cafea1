/*
 * Defines the schema of three tables and hands out sessions over one database. The constructor
 * registers each DAO class, so AbstractDaoMaster keeps a DaoConfig for it, and newSession passes
 * those configs to DaoSession. OpenHelper creates the tables on a fresh database at
 * SCHEMA_VERSION. DevOpenHelper handles any version change by dropping and recreating all tables,
 * which discards every stored row.
 */
package com.xh.library.data.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the master. Raising it makes a database opened through
     * DevOpenHelper drop and rebuild all three tables the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The DDL declares no references between tables, so the create and drop order does not
        // matter.
        AppCategoryDao.createTable(db, ifNotExists);
        AppCategoryAllDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppCategoryDao.dropTable(db, ifExists);
        AppCategoryAllDao.dropTable(db, ifExists);
        TemplateDao.dropTable(db, ifExists);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // This path uses DevOpenHelper, so a schema version change here deletes all data.
        // getWritableDb opens or creates the file before the master is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession uses must be registered here. DaoSession looks each config up
        // by class and would get null for one that is missing.
        registerDaoClass(AppCategoryDao.class);
        registerDaoClass(AppCategoryAllDao.class);
        registerDaoClass(TemplateDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded entities for the life of each session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is acceptable because onCreate runs only when the database is first
            // created.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true tolerates tables missing from the old schema. onCreate
            // then rebuilds the current tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

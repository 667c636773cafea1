/*
 * Defines the schema of a database with eleven tables and the version it is opened at.
 * createAllTables and dropAllTables run each table DAO's static create or drop. The constructor
 * registers each DAO class so the base class builds one config per DAO, and newSession hands those
 * configs to a DaoSession that instantiates the DAOs. OpenHelper ties table creation to the first
 * open of a new database file.
 */
package com.xh.subject;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the user's practice database ({@code <userId>.db}, see db.DBCore): creates the tables and
 * hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed both to the base master and to OpenHelper, so Android's open helper
     * compares the file's stored version with it when deciding between onCreate and an upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Every DAO listed here is also registered in the constructor and dropped in
        // dropAllTables; a DAO absent from the constructor would leave no config for DaoSession to
        // look up.
        TaskDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        TrainSentenceDao.createTable(db, ifNotExists);
        QuestionMsgDao.createTable(db, ifNotExists);
        TaskStateDao.createTable(db, ifNotExists);
        HomeWorkIndexDao.createTable(db, ifNotExists);
        RedoStateDao.createTable(db, ifNotExists);
        LocalDifficultEntityDao.createTable(db, ifNotExists);
        QuestionFromNetDTODao.createTable(db, ifNotExists);
        UserQuestionRecordDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        TaskDao.dropTable(db, ifExists);
        RecordDao.dropTable(db, ifExists);
        TrainSentenceDao.dropTable(db, ifExists);
        QuestionMsgDao.dropTable(db, ifExists);
        TaskStateDao.dropTable(db, ifExists);
        HomeWorkIndexDao.dropTable(db, ifExists);
        RedoStateDao.dropTable(db, ifExists);
        LocalDifficultEntityDao.dropTable(db, ifExists);
        QuestionFromNetDTODao.dropTable(db, ifExists);
        UserQuestionRecordDao.dropTable(db, ifExists);
        TemplateDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a raw Android database in greenDAO's StandardDatabase and delegates to the Database
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass builds and stores a DaoConfig for the class in daoConfigMap, and each
        // new DaoSession clones that config by class.
        registerDaoClass(TaskDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(TrainSentenceDao.class);
        registerDaoClass(QuestionMsgDao.class);
        registerDaoClass(TaskStateDao.class);
        registerDaoClass(HomeWorkIndexDao.class);
        registerDaoClass(RedoStateDao.class);
        registerDaoClass(LocalDifficultEntityDao.class);
        registerDaoClass(QuestionFromNetDTODao.class);
        registerDaoClass(UserQuestionRecordDao.class);
        registerDaoClass(TemplateDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to the Session identity scope, so within one session, loading the same key
        // again returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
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
            // Passes false, so CREATE TABLE has no IF NOT EXISTS; this runs only for a newly
            // created file, and an already existing table would make it throw.
            createAllTables(db, false);
        }
    }
}

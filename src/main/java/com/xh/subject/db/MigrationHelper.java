/*
 * Works through the DAO classes in the order given. For each one it reads the table name, renames
 * an existing table to NAME_TEMP and calls the DAO's static createTable(Database, boolean) by
 * reflection. It then copies rows over the column names both tables share and drops the temp
 * table. tableExists and columns do their checks through sqlite_master and an empty SELECT.
 */
package com.xh.subject.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps the rows: each table is copied aside, created anew by its DAO, and the
 * columns both versions share are copied back.
 */
public class MigrationHelper {

    /**
     * One shared instance; the class holds no state.
     */
    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig gives the table name the DAO declares, for example TASK_STATE for
            // TaskStateDao.
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + "_TEMP";
            boolean exists = tableExists(db, table);
            if (exists) {
                // A temp table left over from an interrupted run would make the rename fail, so it
                // is dropped first.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            // If the table did not exist, this just creates it and no copy follows.
            invoke(daoClass, "createTable", db, true);
            if (exists) {
                List<String> columns = columns(db, table);
                // Example: a new table with _id, TASK_ID and NOTE and an old one with _id and
                // TASK_ID keep _id and TASK_ID, in the new table's order. NOTE gets its default
                // and old-only columns are lost.
                columns.retainAll(columns(db, temp));
                // With no shared column nothing is inserted, and the old rows go when the temp
                // table is dropped.
                if (!columns.isEmpty()) {
                    String list = "\"" + TextUtils.join("\",\"", columns) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
                }
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        // The name is bound as a parameter, so it needs no quoting here.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the table's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    /**
     * createTable is static, so it is invoked with a null receiver; any failure is wrapped in
     * IllegalStateException naming the method and DAO.
     */
    private static void invoke(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            Method method = daoClass.getMethod(name, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (Exception e) {
            throw new IllegalStateException("cannot " + name + " of " + daoClass.getSimpleName(), e);
        }
    }
}

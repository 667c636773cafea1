/*
 * Upgrades greenDAO tables while keeping data: for each DAO class it renames the existing table to
 * a _TEMP copy, has the DAO recreate the table in its current shape, copies the values of columns
 * whose names exist in both, then drops the copy. Column lists come from an empty query on each
 * table, and a table that cannot be read is treated as new and simply created. One lazily built
 * instance is shared through getInstance.
 */
package com.xh.module_bookshelf.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级：保留旧表中与新表同名的列的数据
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";
    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The table name comes from the DAO's generated configuration, not from the class
            // name.
            String table = new DaoConfig(db, daoClass).tablename;
            List<String> oldColumns = getColumns(db, table);
            // An empty list, as for a table that does not exist yet, skips the rename and copy so
            // the table is only created.
            if (!oldColumns.isEmpty()) {
                // A _TEMP table left over from a failed migration is removed first so the rename
                // cannot clash with it.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP_SUFFIX + "\"");
            }
            // The static createTable is called with ifNotExists true; after the rename no table of
            // that name remains, so a new one is built in the current schema.
            invoke(daoClass, "createTable", db);
            if (oldColumns.isEmpty()) {
                continue;
            }
            List<String> common = new ArrayList<>();
            // Only columns in both schemas are copied: old (ID, NAME, AGE) and new (ID, NAME,
            // CITY) copy ID and NAME, leave CITY null or at its column default, and drop AGE.
            for (String column : getColumns(db, table)) {
                if (oldColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            if (!common.isEmpty()) {
                String columns = android.text.TextUtils.join(",", common);
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + table + TEMP_SUFFIX + "\"");
            }
            // The copy is dropped even when no column matched, so data in columns missing from the
            // new schema is lost.
            db.execSQL("DROP TABLE \"" + table + TEMP_SUFFIX + "\"");
        }
    }

    /**
     * Any reflection failure, including a DAO without a static createTable(Database, boolean), is
     * rethrown unchecked with the class and method name.
     */
    private static void invoke(Class<?> daoClass, String method, Database db) {
        try {
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, true);
        } catch (Exception e) {
            throw new IllegalStateException(daoClass.getSimpleName() + "." + method, e);
        }
    }

    private static List<String> getColumns(Database db, String table) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the column names; any failure, such as a
            // missing table, yields an empty list.
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

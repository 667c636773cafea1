/*
 * Maps Version objects, each holding one long, to the single-column VERSION table through
 * greenDAO's AbstractDao. The table has no primary key, so the key type is Void and every key
 * method returns null or false. Rows are reached through queries or full loads rather than by key.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.db.local.Version;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VERSION".
*/
public class VersionDao extends AbstractDao<Version, Void> {

    public static final String TABLENAME = "VERSION";

    /**
     * Properties of entity Version.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the only column and the only cursor offset read.
         */
        public final static Property Version = new Property(0, long.class, "version", false, "VERSION");
    }


    public VersionDao(DaoConfig config) {
        super(config);
    }
    
    public VersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL matches the primitive long field, which always supplies a value.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION\" (" + //
                "\"VERSION\" INTEGER NOT NULL );"); // 0: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Version entity) {
        stmt.clearBindings();
        // The long is always bound, so no parameter is left at the NULL set by clearBindings.
        stmt.bindLong(1, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Version entity) {
        stmt.clearBindings();
        // Same as the Database overload, on an Android SQLiteStatement.
        stmt.bindLong(1, entity.getVersion());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so null is returned whatever the cursor holds.
        return null;
    }    

    @Override
    public Version readEntity(Cursor cursor, int offset) {
        Version entity = new Version( //
            cursor.getLong(offset + 0) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Version entity, int offset) {
        entity.setVersion(cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(Version entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(Version entity) {
        // Null for every entity, since a Version carries no key field.
        return null;
    }

    @Override
    public boolean hasKey(Version entity) {
        // False for every entity, so a Version is never treated as keyed, even after an insert.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

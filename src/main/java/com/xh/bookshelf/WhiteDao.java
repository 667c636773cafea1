/*
 * Maps White objects, each holding one nullable text value, to the single-column WHITE table
 * through greenDAO's AbstractDao. With no primary key the key type is Void. readKey, getKey and
 * updateKeyAfterInsert return null, and hasKey returns false, so rows are found by query rather
 * than by key.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.book.model.bean.White;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WHITE".
*/
public class WhiteDao extends AbstractDao<White, Void> {

    public static final String TABLENAME = "WHITE";

    /**
     * Properties of entity White.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only column, at ordinal 0 and cursor offset 0.
         */
        public final static Property Params = new Property(0, String.class, "params", false, "PARAMS");
    }


    public WhiteDao(DaoConfig config) {
        super(config);
    }
    
    public WhiteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PARAMS has no NOT NULL constraint, so a row may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE\" (" + //
                "\"PARAMS\" TEXT );"); // 0: params
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, White entity) {
        stmt.clearBindings();
 
        // A null params is left unbound and stored as the NULL set by clearBindings, giving a row
        // with no value at all.
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(1, params);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, White entity) {
        stmt.clearBindings();
 
        // Same as the Database overload, on an Android SQLiteStatement.
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(1, params);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public White readEntity(Cursor cursor, int offset) {
        White entity = new White( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // params
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, White entity, int offset) {
        entity.setParams(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(White entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(White entity) {
        // No key exists, so null is returned even for a null entity.
        return null;
    }

    @Override
    public boolean hasKey(White entity) {
        // Always false, because a White never carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

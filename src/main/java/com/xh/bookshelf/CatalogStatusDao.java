/*
 * Maps CatalogStatus objects to the two-column CATALOG_STATUS table through greenDAO. bindValues
 * writes catalogId and openStatus to parameters 1 and 2, and readEntity reads them back from
 * cursor positions offset and offset + 1; createTable declares them in that order. The table has
 * no primary key, so every key method reports no key, and rows are told apart only by their column
 * values.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.book.model.bean.CatalogStatus;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CATALOG_STATUS".
*/
public class CatalogStatusDao extends AbstractDao<CatalogStatus, Void> {

    public static final String TABLENAME = "CATALOG_STATUS";

    /**
     * Properties of entity CatalogStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CatalogId = new Property(0, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property OpenStatus = new Property(1, int.class, "openStatus", false, "OPEN_STATUS");
    }


    public CatalogStatusDao(DaoConfig config) {
        super(config);
    }
    
    public CatalogStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATALOG_ID has neither PRIMARY KEY nor UNIQUE, so inserting the same catalogId twice
        // stores two rows. OPEN_STATUS is NOT NULL and is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CATALOG_STATUS\" (" + //
                "\"CATALOG_ID\" TEXT ," + // 0: catalogId
                "\"OPEN_STATUS\" INTEGER NOT NULL );"); // 1: openStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATALOG_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CatalogStatus entity) {
        // Clears old bindings, so a null catalogId is stored as NULL instead of a value left from
        // an earlier execution.
        stmt.clearBindings();
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(1, catalogId);
        }
        stmt.bindLong(2, entity.getOpenStatus());
    }

    /**
     * Matches the Database overload parameter for parameter.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CatalogStatus entity) {
        stmt.clearBindings();
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(1, catalogId);
        }
        stmt.bindLong(2, entity.getOpenStatus());
    }

    /**
     * No key column exists, so nothing is read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * A NULL CATALOG_ID becomes a null catalogId, and openStatus is read as an int.
     */
    @Override
    public CatalogStatus readEntity(Cursor cursor, int offset) {
        CatalogStatus entity = new CatalogStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // catalogId
            cursor.getInt(offset + 1) // openStatus
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance using the same two-column mapping.
     */
    @Override
    public void readEntity(Cursor cursor, CatalogStatus entity, int offset) {
        entity.setCatalogId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOpenStatus(cursor.getInt(offset + 1));
     }
    
    /**
     * Without a key field there is nothing to take from rowId.
     */
    @Override
    protected final Void updateKeyAfterInsert(CatalogStatus entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(CatalogStatus entity) {
        return null;
    }

    /**
     * No CatalogStatus ever has a key.
     */
    @Override
    public boolean hasKey(CatalogStatus entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

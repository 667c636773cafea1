/*
 * Maps SeaCatalogStatus objects to rows of SEA_CATALOG_STATUS for greenDAO. createTable and
 * dropTable manage the schema, bindValues fills insert and update statements, readEntity and
 * readKey rebuild objects from a cursor, and updateKeyAfterInsert stores the new row id. Column
 * order ties these together: Properties ordinals 0-4, bind positions 1-5 and cursor offsets +0 to
 * +4 all name the same columns in the same order.
 */
package com.xh.seaworld;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_seaworld.common.bean.SeaCatalogStatus;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEA_CATALOG_STATUS".
*/
public class SeaCatalogStatusDao extends AbstractDao<SeaCatalogStatus, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SEA_CATALOG_STATUS";

    /**
     * Properties of entity SeaCatalogStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CatalogId = new Property(1, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property BookId = new Property(3, String.class, "bookId", false, "BOOK_ID");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
    }


    public SeaCatalogStatusDao(DaoConfig config) {
        super(config);
    }

    public SeaCatalogStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATALOG_ID is UNIQUE, so a plain insert of a second row with the same catalogId fails,
        // while insertOrReplace replaces the older row. SQLite treats NULLs as distinct, so
        // several null catalogIds are allowed. STATUS is NOT NULL to match the primitive int
        // field.
        db.execSQL("CREATE TABLE " + constraint + "\"SEA_CATALOG_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATALOG_ID\" TEXT UNIQUE ," + // 1: catalogId
                "\"PARENT_ID\" TEXT," + // 2: parentId
                "\"BOOK_ID\" TEXT," + // 3: bookId
                "\"STATUS\" INTEGER NOT NULL );"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEA_CATALOG_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SeaCatalogStatus entity) {
        // Clears the previous row's values, so any field skipped below binds as NULL instead of
        // carrying over.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id as NULL, so AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(2, catalogId);
        }
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(4, bookId);
        }
        // Always bound, because status has no null case.
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SeaCatalogStatus entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(2, catalogId);
        }
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(4, bookId);
        }
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and _id is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SeaCatalogStatus readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order, and NULL id or text becomes null. status is read
        // directly because its column is NOT NULL.
        SeaCatalogStatus entity = new SeaCatalogStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // catalogId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookId
            cursor.getInt(offset + 4) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SeaCatalogStatus entity, int offset) {
        // Refills an existing object in place using the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCatalogId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(SeaCatalogStatus entity, long rowId) {
        // Gives the inserted object its assigned key, so a later update or delete of that object
        // targets the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SeaCatalogStatus entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SeaCatalogStatus entity) {
        // Needs a non-null entity, and it is true once an id is set, as after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh objects of this type.
        return true;
    }

}

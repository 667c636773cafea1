/*
 * Maps Catalog objects to the CATALOG table, keyed by the text id. createTable defines nine
 * columns, bindValues writes an entity into a prepared statement, and readEntity rebuilds or
 * refreshes one from a cursor. readKey, getKey and updateKeyAfterInsert all use id as the key. The
 * Properties ordinals, the CREATE TABLE order, the bind indexes (ordinal + 1) and the cursor
 * positions (offset + ordinal) describe the same layout, so adding, removing or reordering a
 * column means changing all four.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.db.local.Catalog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CATALOG".
*/
public class CatalogDao extends AbstractDao<Catalog, String> {

    public static final String TABLENAME = "CATALOG";

    /**
     * Properties of entity Catalog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key; ParentId, Name, BookId and Codes are nullable strings, and
         * the rest are ints.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ParentId = new Property(1, String.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property DeleteType = new Property(3, int.class, "deleteType", false, "DELETE_TYPE");
        public final static Property BookId = new Property(4, String.class, "bookId", false, "BOOK_ID");
        public final static Property Index = new Property(5, int.class, "index", false, "INDEX");
        public final static Property Count = new Property(6, int.class, "count", false, "COUNT");
        public final static Property Codes = new Property(7, String.class, "codes", false, "CODES");
        public final static Property Total = new Property(8, int.class, "total", false, "TOTAL");
    }


    public CatalogDao(DaoConfig config) {
        super(config);
    }
    
    public CatalogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is PRIMARY KEY NOT NULL, so a Catalog with a null id fails on insert, and two
        // Catalogs with the same id cannot both be stored. Quoting each name lets INDEX, an SQL
        // keyword, be used as a column.
        db.execSQL("CREATE TABLE " + constraint + "\"CATALOG\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PARENT_ID\" TEXT ," + // 1: parentId
                "\"NAME\" TEXT ," + // 2: name
                "\"DELETE_TYPE\" INTEGER NOT NULL ," + // 3: deleteType
                "\"BOOK_ID\" TEXT ," + // 4: bookId
                "\"INDEX\" INTEGER NOT NULL ," + // 5: index
                "\"COUNT\" INTEGER NOT NULL ," + // 6: count
                "\"CODES\" TEXT ," + // 7: codes
                "\"TOTAL\" INTEGER NOT NULL );"); // 8: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATALOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Catalog entity) {
        // Resets all nine parameters. A reused statement would otherwise keep the previous
        // entity's value at any index this method leaves unbound for a null field.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getDeleteType());
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(5, bookId);
        }
        // The bind index is the ordinal plus one: Index has ordinal 5 and goes to parameter 6, and
        // Count has ordinal 6 and goes to parameter 7.
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getCount());
 
        String codes = entity.getCodes();
        if (codes != null) {
            stmt.bindString(8, codes);
        }
        // Total, ordinal 8, is the ninth and last parameter.
        stmt.bindLong(9, entity.getTotal());
    }

    /**
     * Same bindings for an Android SQLiteStatement; keep the two overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Catalog entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getDeleteType());
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(5, bookId);
        }
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getCount());
 
        String codes = entity.getCodes();
        if (codes != null) {
            stmt.bindString(8, codes);
        }
        stmt.bindLong(9, entity.getTotal());
    }

    /**
     * Reads the ID column at offset alone, returning null for a NULL value.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Column n of this entity is read at offset + n. With offset 0, total comes from position 8;
     * with offset 4, when four other columns come first, it comes from position 12.
     */
    @Override
    public Catalog readEntity(Cursor cursor, int offset) {
        Catalog entity = new Catalog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // deleteType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookId
            cursor.getInt(offset + 5), // index
            cursor.getInt(offset + 6), // count
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // codes
            cursor.getInt(offset + 8) // total
        );
        return entity;
    }
     
    /**
     * Uses the same mapping as the constructor path, but writes into an existing instance through
     * setters.
     */
    @Override
    public void readEntity(Cursor cursor, Catalog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeleteType(cursor.getInt(offset + 3));
        entity.setBookId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndex(cursor.getInt(offset + 5));
        entity.setCount(cursor.getInt(offset + 6));
        entity.setCodes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTotal(cursor.getInt(offset + 8));
     }
    
    /**
     * The text id is the key, so the SQLite row id is ignored.
     */
    @Override
    protected final String updateKeyAfterInsert(Catalog entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * Returns null for a null entity instead of failing.
     */
    @Override
    public String getKey(Catalog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns true once id is set, whether or not the row exists yet.
     */
    @Override
    public boolean hasKey(Catalog entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

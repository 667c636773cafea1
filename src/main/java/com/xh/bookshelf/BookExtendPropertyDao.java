/*
 * Maps BookExtendProperty objects to the BOOK_EXTEND_PROPERTY table, keyed by the text bookId.
 * Writes go through bindValues and reads through readEntity and readKey. The key methods all take
 * the key from bookId, so an entity's identity is its book id, not the SQLite row id. The
 * Properties ordinals, the CREATE TABLE list, bind index ordinal + 1 and cursor position offset +
 * ordinal all follow the same column order.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.book.model.bean.BookExtendProperty;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_EXTEND_PROPERTY".
*/
public class BookExtendPropertyDao extends AbstractDao<BookExtendProperty, String> {

    public static final String TABLENAME = "BOOK_EXTEND_PROPERTY";

    /**
     * Properties of entity BookExtendProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * BookId is the only property flagged as primary key; OperateTime is a long, unlike the
         * int OpenStatus.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property LastUsedInfo = new Property(1, String.class, "lastUsedInfo", false, "LAST_USED_INFO");
        public final static Property OpenStatus = new Property(2, int.class, "openStatus", false, "OPEN_STATUS");
        public final static Property OperateTime = new Property(3, long.class, "operateTime", false, "OPERATE_TIME");
    }


    public BookExtendPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public BookExtendPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is PRIMARY KEY NOT NULL. bindValues leaves it unbound for a null bookId, so
        // SQLite rejects that insert, and it also rejects a second row with the same bookId.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_EXTEND_PROPERTY\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"LAST_USED_INFO\" TEXT ," + // 1: lastUsedInfo
                "\"OPEN_STATUS\" INTEGER NOT NULL ," + // 2: openStatus
                "\"OPERATE_TIME\" INTEGER NOT NULL );"); // 3: operateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_EXTEND_PROPERTY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookExtendProperty entity) {
        // Clears the previous execution's bindings, so a null lastUsedInfo is stored as NULL
        // rather than as an earlier value.
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
 
        String lastUsedInfo = entity.getLastUsedInfo();
        if (lastUsedInfo != null) {
            stmt.bindString(2, lastUsedInfo);
        }
        stmt.bindLong(3, entity.getOpenStatus());
        // bindLong carries the full long, so operateTime values outside int range survive;
        // readEntity reads the value back with getLong.
        stmt.bindLong(4, entity.getOperateTime());
    }

    /**
     * Must stay in step with the Database overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookExtendProperty entity) {
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
 
        String lastUsedInfo = entity.getLastUsedInfo();
        if (lastUsedInfo != null) {
            stmt.bindString(2, lastUsedInfo);
        }
        stmt.bindLong(3, entity.getOpenStatus());
        stmt.bindLong(4, entity.getOperateTime());
    }

    /**
     * Reads only the BOOK_ID column at offset, giving the key without building an entity.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from the four columns starting at offset, turning NULL text columns into
     * null.
     */
    @Override
    public BookExtendProperty readEntity(Cursor cursor, int offset) {
        BookExtendProperty entity = new BookExtendProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lastUsedInfo
            cursor.getInt(offset + 2), // openStatus
            cursor.getLong(offset + 3) // operateTime
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place, using the same column mapping.
     */
    @Override
    public void readEntity(Cursor cursor, BookExtendProperty entity, int offset) {
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastUsedInfo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOpenStatus(cursor.getInt(offset + 2));
        entity.setOperateTime(cursor.getLong(offset + 3));
     }
    
    /**
     * Returns bookId, not rowId, because the key is the text column rather than the SQLite row id.
     */
    @Override
    protected final String updateKeyAfterInsert(BookExtendProperty entity, long rowId) {
        return entity.getBookId();
    }
    
    /**
     * Null-safe: a null entity yields a null key.
     */
    @Override
    public String getKey(BookExtendProperty entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as keyed as soon as its bookId is set.
     */
    @Override
    public boolean hasKey(BookExtendProperty entity) {
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

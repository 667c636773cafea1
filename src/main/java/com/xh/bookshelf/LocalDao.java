/*
 * Maps Local objects to rows of the LOCAL table for greenDAO. The key is the text book id, so no
 * SQLite rowid is used as the key. The column order is shared by four places: the Properties
 * ordinals, the CREATE TABLE list, the 1-based bind indices and the 0-based cursor offsets. A
 * column that is added or moved must be changed in all four. AbstractDao drives the calls:
 * bindValues fills insert and update statements, readKey and readEntity turn query rows back into
 * objects, and getKey and hasKey identify stored or cached entities.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.book.model.bean.Local;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL".
*/
public class LocalDao extends AbstractDao<Local, String> {

    public static final String TABLENAME = "LOCAL";

    /**
     * Properties of entity Local.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * BookId is the only property flagged as primary key. Each ordinal is that column's
         * position in createTable and its cursor offset, and its bind index is one higher; for
         * example TotalNum has ordinal 11 and is bound at index 12.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property Grade = new Property(1, int.class, "grade", false, "GRADE");
        public final static Property Series = new Property(2, int.class, "series", false, "SERIES");
        public final static Property Version = new Property(3, long.class, "version", false, "VERSION");
        public final static Property DownTime = new Property(4, long.class, "downTime", false, "DOWN_TIME");
        public final static Property CoverUrl = new Property(5, String.class, "coverUrl", false, "COVER_URL");
        /**
         * The column name strings must match the existing table exactly. Renaming one here without
         * a schema migration makes queries name a column that stored tables do not have.
         */
        public final static Property Lable = new Property(6, String.class, "lable", false, "LABLE");
        public final static Property BookType = new Property(7, int.class, "bookType", false, "BOOK_TYPE");
        public final static Property OperateTime = new Property(8, long.class, "operateTime", false, "OPERATE_TIME");
        public final static Property BookName = new Property(9, String.class, "bookName", false, "BOOK_NAME");
        public final static Property LastName = new Property(10, String.class, "lastName", false, "LAST_NAME");
        public final static Property TotalNum = new Property(11, int.class, "totalNum", false, "TOTAL_NUM");
        public final static Property States = new Property(12, int.class, "states", false, "STATES");
        public final static Property TempVersion = new Property(13, long.class, "tempVersion", false, "TEMP_VERSION");
        public final static Property ArrangeMode = new Property(14, int.class, "arrangeMode", false, "ARRANGE_MODE");
    }


    public LocalDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Like the plain constructor, this only forwards to AbstractDao, but it also passes along the
     * owning DaoSession.
     */
    public LocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false the CREATE statement fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields become NOT NULL INTEGER columns, while the String fields other than
        // BOOK_ID are nullable TEXT. This matches the null checks in bindValues and the isNull
        // checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"GRADE\" INTEGER NOT NULL ," + // 1: grade
                "\"SERIES\" INTEGER NOT NULL ," + // 2: series
                "\"VERSION\" INTEGER NOT NULL ," + // 3: version
                "\"DOWN_TIME\" INTEGER NOT NULL ," + // 4: downTime
                "\"COVER_URL\" TEXT," + // 5: coverUrl
                "\"LABLE\" TEXT," + // 6: lable
                "\"BOOK_TYPE\" INTEGER NOT NULL ," + // 7: bookType
                "\"OPERATE_TIME\" INTEGER NOT NULL ," + // 8: operateTime
                "\"BOOK_NAME\" TEXT," + // 9: bookName
                "\"LAST_NAME\" TEXT," + // 10: lastName
                "\"TOTAL_NUM\" INTEGER NOT NULL ," + // 11: totalNum
                "\"STATES\" INTEGER NOT NULL ," + // 12: states
                "\"TEMP_VERSION\" INTEGER NOT NULL ," + // 13: tempVersion
                "\"ARRANGE_MODE\" INTEGER NOT NULL );"); // 14: arrangeMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Local entity) {
        // Bindings are cleared first because a statement is reused across entities. A null String
        // field skips its bind, so without clearing, the previous entity's value at that index
        // would be written instead of NULL.
        stmt.clearBindings();
 
        // A null bookId leaves index 1 unbound, which means NULL, and the NOT NULL primary key
        // then rejects the row when the statement runs.
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        // bindLong widens the int getters; for example grade has ordinal 1 and is bound at index
        // 2.
        stmt.bindLong(2, entity.getGrade());
        stmt.bindLong(3, entity.getSeries());
        stmt.bindLong(4, entity.getVersion());
        stmt.bindLong(5, entity.getDownTime());
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }
 
        String lable = entity.getLable();
        if (lable != null) {
            stmt.bindString(7, lable);
        }
        stmt.bindLong(8, entity.getBookType());
        stmt.bindLong(9, entity.getOperateTime());
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(10, bookName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(11, lastName);
        }
        stmt.bindLong(12, entity.getTotalNum());
        stmt.bindLong(13, entity.getStates());
        stmt.bindLong(14, entity.getTempVersion());
        stmt.bindLong(15, entity.getArrangeMode());
    }

    /**
     * Performs the same binding against Android's SQLiteStatement. The two overloads must stay
     * identical whenever the columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Local entity) {
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        stmt.bindLong(2, entity.getGrade());
        stmt.bindLong(3, entity.getSeries());
        stmt.bindLong(4, entity.getVersion());
        stmt.bindLong(5, entity.getDownTime());
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }
 
        String lable = entity.getLable();
        if (lable != null) {
            stmt.bindString(7, lable);
        }
        stmt.bindLong(8, entity.getBookType());
        stmt.bindLong(9, entity.getOperateTime());
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(10, bookName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(11, lastName);
        }
        stmt.bindLong(12, entity.getTotalNum());
        stmt.bindLong(13, entity.getStates());
        stmt.bindLong(14, entity.getTempVersion());
        stmt.bindLong(15, entity.getArrangeMode());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which is non-zero when
        // other columns come first. The key is always its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Local readEntity(Cursor cursor, int offset) {
        // String columns pass through isNull so that NULL becomes null, while primitive columns
        // are read directly because they are NOT NULL. The argument order must match the Local
        // constructor's parameter order.
        Local entity = new Local( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.getInt(offset + 1), // grade
            cursor.getInt(offset + 2), // series
            cursor.getLong(offset + 3), // version
            cursor.getLong(offset + 4), // downTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lable
            cursor.getInt(offset + 7), // bookType
            cursor.getLong(offset + 8), // operateTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bookName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastName
            cursor.getInt(offset + 11), // totalNum
            cursor.getInt(offset + 12), // states
            cursor.getLong(offset + 13), // tempVersion
            cursor.getInt(offset + 14) // arrangeMode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Local entity, int offset) {
        // Refills an existing instance, setting every field so that no stale value is left from a
        // previous row.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGrade(cursor.getInt(offset + 1));
        entity.setSeries(cursor.getInt(offset + 2));
        entity.setVersion(cursor.getLong(offset + 3));
        entity.setDownTime(cursor.getLong(offset + 4));
        entity.setCoverUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLable(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookType(cursor.getInt(offset + 7));
        entity.setOperateTime(cursor.getLong(offset + 8));
        entity.setBookName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTotalNum(cursor.getInt(offset + 11));
        entity.setStates(cursor.getInt(offset + 12));
        entity.setTempVersion(cursor.getLong(offset + 13));
        entity.setArrangeMode(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Local entity, long rowId) {
        // Returns the object's own bookId and ignores rowId, because the text primary key is not
        // the rowid.
        return entity.getBookId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Local entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Local entity) {
        // Unlike getKey, this has no null check, so it needs a non-null entity.
        return entity.getBookId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates on this table.
        return true;
    }
    
}

/*
 * Maps Series objects to the three-column SERIES table through greenDAO's AbstractDao without any
 * primary key, which is why the key type is Void. bindValues writes an entity's fields into a
 * statement in column order, and readEntity builds or refills a Series from a cursor row. The key
 * methods all report that no key exists, so rows cannot be found, updated or deleted by key
 * through this DAO.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.book.model.bean.Series;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SERIES".
*/
public class SeriesDao extends AbstractDao<Series, Void> {

    public static final String TABLENAME = "SERIES";

    /**
     * Properties of entity Series.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the CREATE TABLE column order and the cursor offsets used in
         * readEntity.
         */
        public final static Property BookSeriesId = new Property(0, int.class, "bookSeriesId", false, "BOOK_SERIES_ID");
        public final static Property BookSeriesName = new Property(1, String.class, "bookSeriesName", false, "BOOK_SERIES_NAME");
        public final static Property SubjectId = new Property(2, int.class, "subjectId", false, "SUBJECT_ID");
    }


    public SeriesDao(DaoConfig config) {
        super(config);
    }
    
    public SeriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so SQLite keeps only its implicit rowid, which this
        // DAO never reads.
        db.execSQL("CREATE TABLE " + constraint + "\"SERIES\" (" + //
                "\"BOOK_SERIES_ID\" INTEGER NOT NULL ," + // 0: bookSeriesId
                "\"BOOK_SERIES_NAME\" TEXT ," + // 1: bookSeriesName
                "\"SUBJECT_ID\" INTEGER NOT NULL );"); // 2: subjectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERIES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Series entity) {
        stmt.clearBindings();
        // bookSeriesId and subjectId are primitive ints and are always bound. Only the name may be
        // null, and then its cleared parameter stays NULL.
        stmt.bindLong(1, entity.getBookSeriesId());
 
        String bookSeriesName = entity.getBookSeriesName();
        if (bookSeriesName != null) {
            stmt.bindString(2, bookSeriesName);
        }
        stmt.bindLong(3, entity.getSubjectId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Series entity) {
        stmt.clearBindings();
        // Same bindings as the Database overload, on an Android SQLiteStatement; the index order
        // must match.
        stmt.bindLong(1, entity.getBookSeriesId());
 
        String bookSeriesName = entity.getBookSeriesName();
        if (bookSeriesName != null) {
            stmt.bindString(2, bookSeriesName);
        }
        stmt.bindLong(3, entity.getSubjectId());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so null is returned for every row.
        return null;
    }    

    @Override
    public Series readEntity(Cursor cursor, int offset) {
        // The two int columns are NOT NULL, so getInt is used directly; only BOOK_SERIES_NAME is
        // checked for null.
        Series entity = new Series( //
            cursor.getInt(offset + 0), // bookSeriesId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookSeriesName
            cursor.getInt(offset + 2) // subjectId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Series entity, int offset) {
        entity.setBookSeriesId(cursor.getInt(offset + 0));
        entity.setBookSeriesName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubjectId(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(Series entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(Series entity) {
        // A Series has no key, so null is returned whatever the entity holds.
        return null;
    }

    @Override
    public boolean hasKey(Series entity) {
        // Always false, even right after an insert, because no key field exists to fill.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

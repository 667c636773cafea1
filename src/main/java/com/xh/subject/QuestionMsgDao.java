/*
 * Stores QuestionMsg entities in an SQLite table whose Long key is an autoincrement row id chosen
 * by the database. Fields go into statements through the two bindValues methods and come back
 * through readEntity. Each Properties ordinal serves as the cursor offset and, plus one, as the
 * bind index. After an insert, updateKeyAfterInsert copies the new row id into the entity, so
 * later updates and deletes can find the row.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.bean.QuestionMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "QUESTION_MSG".
*/
public class QuestionMsgDao extends AbstractDao<QuestionMsg, Long> {

    public static final String TABLENAME = "QUESTION_MSG";

    /**
     * Properties of entity QuestionMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, and its type is a nullable Long, so a new entity can be
         * inserted before it has an id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property Qid = new Property(2, String.class, "qid", false, "QID");
        public final static Property HomeWorkDetailId = new Property(3, String.class, "homeWorkDetailId", false, "HOME_WORK_DETAIL_ID");
        /**
         * score is a primitive float in a REAL NOT NULL column. It is widened to double when bound
         * and narrowed back when read, so 0.1f round-trips as 0.1f.
         */
        public final static Property Score = new Property(4, float.class, "score", false, "SCORE");
    }

    public QuestionMsgDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite choose ids larger than any used before in this table, so ids
        // of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"QID\" TEXT," + // 2: qid
                "\"HOME_WORK_DETAIL_ID\" TEXT," + // 3: homeWorkDetailId
                "\"SCORE\" REAL NOT NULL);"); // 4: score
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_MSG\"";
        db.execSQL(sql);
    }

    /**
     * Clearing bindings first keeps a reused statement from carrying over the previous entity's
     * values. A null id is then left unbound, so an insert gets NULL for _id and SQLite assigns
     * the next row id; a non-null id is written as given.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionMsg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(3, qid);
        }
 
        String homeWorkDetailId = entity.getHomeWorkDetailId();
        if (homeWorkDetailId != null) {
            stmt.bindString(4, homeWorkDetailId);
        }
        // Neither statement type has a float binder, so score goes through bindDouble.
        stmt.bindDouble(5, entity.getScore());
    }

    /**
     * Mirror of the binder above for Android's SQLiteStatement; keep the two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionMsg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(3, qid);
        }
 
        String homeWorkDetailId = entity.getHomeWorkDetailId();
        if (homeWorkDetailId != null) {
            stmt.bindString(4, homeWorkDetailId);
        }
        stmt.bindDouble(5, entity.getScore());
    }

    /**
     * Reads only the _id column at offset, giving null for SQL NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QuestionMsg readEntity(Cursor cursor, int offset) {
        QuestionMsg entity = new QuestionMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // qid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // homeWorkDetailId
            cursor.getFloat(offset + 4) // score
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, QuestionMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHomeWorkDetailId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScore(cursor.getFloat(offset + 4));
     }
    
    /**
     * Example: the first insert into an empty table returns rowId 1, which is set on the entity
     * and returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(QuestionMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key.
     */
    @Override
    public Long getKey(QuestionMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity directly, so the entity must be non-null; a null id means the entity has
     * not been inserted.
     */
    @Override
    public boolean hasKey(QuestionMsg entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

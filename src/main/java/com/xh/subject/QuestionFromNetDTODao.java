/*
 * Stores QuestionFromNetDTO entities in a five-column SQLite table through greenDAO's AbstractDao,
 * keyed by a text question id that the entity itself supplies. createTable and dropTable manage
 * the schema, the two bindValues methods copy fields into insert or update statements, and the
 * readKey and readEntity methods copy cursor columns back. Every one of them relies on the
 * Properties ordinals: a property with ordinal n is bound at statement index n + 1 and read at
 * cursor position offset + n. Changing the column order therefore means changing createTable, both
 * binders and both readers together.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.db.QuestionFromNetDTO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "QUESTION_FROM_NET_DTO".
*/
public class QuestionFromNetDTODao extends AbstractDao<QuestionFromNetDTO, String> {

    public static final String TABLENAME = "QUESTION_FROM_NET_DTO";

    /**
     * Properties of entity QuestionFromNetDTO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and its column is TEXT PRIMARY KEY NOT NULL, so no row can
         * exist without a question id.
         */
        public final static Property QuestionId = new Property(0, String.class, "questionId", true, "QUESTION_ID");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property QuestionJson = new Property(3, String.class, "questionJson", false, "QUESTION_JSON");
        /**
         * timeStamp is a primitive long, so it is always bound and read without a null check,
         * matching its NOT NULL column.
         */
        public final static Property TimeStamp = new Property(4, long.class, "timeStamp", false, "TIME_STAMP");
    }

    public QuestionFromNetDTODao(DaoConfig config) {
        super(config);
    }
    
    public QuestionFromNetDTODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op on an existing table; with false,
        // creating over an existing table raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_FROM_NET_DTO\" (" + //
                "\"QUESTION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: questionId
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"PARENT_ID\" TEXT," + // 2: parentId
                "\"QUESTION_JSON\" TEXT," + // 3: questionJson
                "\"TIME_STAMP\" INTEGER NOT NULL);"); // 4: timeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists likewise turns dropping a missing table from an error into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_FROM_NET_DTO\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at ordinal plus one; for example, questionJson (ordinal 3) goes to index 4.
     * Clearing first matters because a statement can be reused, and a skipped null field would
     * otherwise keep the previous entity's value instead of becoming NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionFromNetDTO entity) {
        stmt.clearBindings();
 
        // A null question id is left unbound, so the key column receives NULL and an insert fails
        // the NOT NULL constraint.
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(1, questionId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
 
        String questionJson = entity.getQuestionJson();
        if (questionJson != null) {
            stmt.bindString(4, questionJson);
        }
        stmt.bindLong(5, entity.getTimeStamp());
    }

    /**
     * Same binding for Android's SQLiteStatement; the two variants must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionFromNetDTO entity) {
        stmt.clearBindings();
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(1, questionId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
 
        String questionJson = entity.getQuestionJson();
        if (questionJson != null) {
            stmt.bindString(4, questionJson);
        }
        stmt.bindLong(5, entity.getTimeStamp());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from the row, reading columns at offset plus ordinal so this layout can
     * start at any cursor position.
     */
    @Override
    public QuestionFromNetDTO readEntity(Cursor cursor, int offset) {
        QuestionFromNetDTO entity = new QuestionFromNetDTO( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // questionId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // questionJson
            cursor.getLong(offset + 4) // timeStamp
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, the key included, instead of
     * allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, QuestionFromNetDTO entity, int offset) {
        entity.setQuestionId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuestionJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeStamp(cursor.getLong(offset + 4));
     }
    
    /**
     * With a TEXT primary key, rowId is SQLite's hidden row id rather than the key, so it is
     * ignored and the entity's own question id is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(QuestionFromNetDTO entity, long rowId) {
        return entity.getQuestionId();
    }
    
    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public String getKey(QuestionFromNetDTO entity) {
        if(entity != null) {
            return entity.getQuestionId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so the entity must be non-null.
     */
    @Override
    public boolean hasKey(QuestionFromNetDTO entity) {
        return entity.getQuestionId() != null;
    }

    /**
     * Returns true: entities of this type are mutable, as the setters used by the second
     * readEntity require.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

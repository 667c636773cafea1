/*
 * Maps QuestionProperty objects to rows of the QUESTION_PROPERTY table through greenDAO's
 * AbstractDao, keyed by the text question id. The Properties ordinals, the column order in
 * createTable, the 1-based parameter indexes in bindValues and the cursor offsets in readEntity
 * all describe the same seven-column layout. A column change has to be made in every one of them
 * together. Writes go from the entity through bindValues into a statement. Reads go from a cursor
 * row through readEntity, and readKey pulls only the key column.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.db.local.QuestionProperty;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "QUESTION_PROPERTY".
*/
public class QuestionPropertyDao extends AbstractDao<QuestionProperty, String> {

    public static final String TABLENAME = "QUESTION_PROPERTY";

    /**
     * Properties of entity QuestionProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the column ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal equals the column's position in createTable and its cursor
         * offset from the entity's first column.
         */
        public final static Property CatalogId = new Property(0, String.class, "catalogId", false, "CATALOG_ID");
        /**
         * This is the only column flagged as primary key, and it sits second, which is why readKey
         * reads offset + 1 rather than offset + 0.
         */
        public final static Property QuestionId = new Property(1, String.class, "questionId", true, "QUESTION_ID");
        public final static Property DeleteType = new Property(2, int.class, "deleteType", false, "DELETE_TYPE");
        public final static Property Difficulty = new Property(3, int.class, "difficulty", false, "DIFFICULTY");
        public final static Property ErroRate = new Property(4, int.class, "erroRate", false, "ERRO_RATE");
        public final static Property QuestionIndex = new Property(5, int.class, "questionIndex", false, "QUESTION_INDEX");
        public final static Property QuestionUserType = new Property(6, int.class, "questionUserType", false, "QUESTION_USER_TYPE");
    }


    public QuestionPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_PROPERTY\" (" + //
                "\"CATALOG_ID\" TEXT ," + // 0: catalogId
                "\"QUESTION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: questionId
                "\"DELETE_TYPE\" INTEGER NOT NULL ," + // 2: deleteType
                "\"DIFFICULTY\" INTEGER NOT NULL ," + // 3: difficulty
                "\"ERRO_RATE\" INTEGER NOT NULL ," + // 4: erroRate
                "\"QUESTION_INDEX\" INTEGER NOT NULL ," + // 5: questionIndex
                "\"QUESTION_USER_TYPE\" INTEGER NOT NULL );"); // 6: questionUserType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_PROPERTY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionProperty entity) {
        // clearBindings resets every parameter to NULL, so a null catalogId or questionId, skipped
        // below, is stored as SQL NULL. For QUESTION_ID that breaks the NOT NULL key, and the
        // insert fails.
        stmt.clearBindings();
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(1, catalogId);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }
        // Parameter indexes are 1-based, one more than the Property ordinal: deleteType has
        // ordinal 2 and is bound at 3.
        stmt.bindLong(3, entity.getDeleteType());
        stmt.bindLong(4, entity.getDifficulty());
        stmt.bindLong(5, entity.getErroRate());
        stmt.bindLong(6, entity.getQuestionIndex());
        stmt.bindLong(7, entity.getQuestionUserType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionProperty entity) {
        // Same bindings as the Database overload, but on an Android SQLiteStatement; both
        // overloads must keep the same index order.
        stmt.clearBindings();
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(1, catalogId);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }
        stmt.bindLong(3, entity.getDeleteType());
        stmt.bindLong(4, entity.getDifficulty());
        stmt.bindLong(5, entity.getErroRate());
        stmt.bindLong(6, entity.getQuestionIndex());
        stmt.bindLong(7, entity.getQuestionUserType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and the key is one
        // column in, so with offset 0 it reads column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public QuestionProperty readEntity(Cursor cursor, int offset) {
        // The five int columns are NOT NULL in the table, so they are read with getInt and no null
        // check. Only the two text columns can map to null.
        QuestionProperty entity = new QuestionProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // catalogId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // questionId
            cursor.getInt(offset + 2), // deleteType
            cursor.getInt(offset + 3), // difficulty
            cursor.getInt(offset + 4), // erroRate
            cursor.getInt(offset + 5), // questionIndex
            cursor.getInt(offset + 6) // questionUserType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QuestionProperty entity, int offset) {
        // Refills an existing instance in place with the same offsets as the constructor form,
        // which isEntityUpdateable returning true permits.
        entity.setCatalogId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setQuestionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeleteType(cursor.getInt(offset + 2));
        entity.setDifficulty(cursor.getInt(offset + 3));
        entity.setErroRate(cursor.getInt(offset + 4));
        entity.setQuestionIndex(cursor.getInt(offset + 5));
        entity.setQuestionUserType(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(QuestionProperty entity, long rowId) {
        // The key is the caller's text question id, so the SQLite row id is ignored and the entity
        // is left unchanged.
        return entity.getQuestionId();
    }
    
    @Override
    public String getKey(QuestionProperty entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getQuestionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuestionProperty entity) {
        // Unlike getKey, this dereferences entity directly, so entity must not be null.
        return entity.getQuestionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Persists Record entities in an 18-column SQLite table with an autoincrement Long _id key.
 * Properties lists the columns, and createTable declares them in the same order. The two
 * bindValues methods write fields at statement index ordinal + 1, and the readEntity methods read
 * them at cursor offset + ordinal. Fields of reference type are nullable and bound only when
 * non-null, while the int fields map to INTEGER NOT NULL columns and are always bound. After an
 * insert, the row id assigned by the database is written back into the entity.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.model.bean.Record;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RECORD".
*/
public class RecordDao extends AbstractDao<Record, Long> {

    public static final String TABLENAME = "RECORD";

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id key; it stays null on a new entity until an insert assigns it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SSomeId = new Property(1, String.class, "sSomeId", false, "S_SOME_ID");
        public final static Property IBookId = new Property(2, String.class, "iBookId", false, "I_BOOK_ID");
        public final static Property IQuestId = new Property(3, String.class, "iQuestId", false, "I_QUEST_ID");
        public final static Property PId = new Property(4, String.class, "pId", false, "P_ID");
        public final static Property Text = new Property(5, String.class, "text", false, "TEXT");
        /**
         * Time, score, index, useTime, systemTopic and userQuestions are the int properties. Each
         * is bound with bindLong and read with getInt.
         */
        public final static Property Time = new Property(6, int.class, "time", false, "TIME");
        public final static Property Score = new Property(7, int.class, "score", false, "SCORE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Index = new Property(9, int.class, "index", false, "INDEX");
        public final static Property UseTime = new Property(10, int.class, "useTime", false, "USE_TIME");
        public final static Property Path = new Property(11, String.class, "path", false, "PATH");
        public final static Property SystemTopic = new Property(12, int.class, "systemTopic", false, "SYSTEM_TOPIC");
        public final static Property UserQuestions = new Property(13, int.class, "userQuestions", false, "USER_QUESTIONS");
        public final static Property CatalogId = new Property(14, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property RecordType = new Property(15, String.class, "recordType", false, "RECORD_TYPE");
        public final static Property SentenceQuestionId = new Property(16, String.class, "sentenceQuestionId", false, "SENTENCE_QUESTION_ID");
        /**
         * The highest ordinal is 17, so the table has 18 columns and bind indexes run from 1 to
         * 18.
         */
        public final static Property ExplainContent = new Property(17, String.class, "explainContent", false, "EXPLAIN_CONTENT");
    }

    public RecordDao(DaoConfig config) {
        super(config);
    }
    
    public RecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; with false, the statement
        // fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which lets columns be named TEXT and INDEX even
        // though INDEX is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"S_SOME_ID\" TEXT," + // 1: sSomeId
                "\"I_BOOK_ID\" TEXT," + // 2: iBookId
                "\"I_QUEST_ID\" TEXT," + // 3: iQuestId
                "\"P_ID\" TEXT," + // 4: pId
                "\"TEXT\" TEXT," + // 5: text
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"SCORE\" INTEGER NOT NULL ," + // 7: score
                "\"CONTENT\" TEXT," + // 8: content
                "\"INDEX\" INTEGER NOT NULL ," + // 9: index
                "\"USE_TIME\" INTEGER NOT NULL ," + // 10: useTime
                "\"PATH\" TEXT," + // 11: path
                "\"SYSTEM_TOPIC\" INTEGER NOT NULL ," + // 12: systemTopic
                "\"USER_QUESTIONS\" INTEGER NOT NULL ," + // 13: userQuestions
                "\"CATALOG_ID\" TEXT," + // 14: catalogId
                "\"RECORD_TYPE\" TEXT," + // 15: recordType
                "\"SENTENCE_QUESTION_ID\" TEXT," + // 16: sentenceQuestionId
                "\"EXPLAIN_CONTENT\" TEXT);"); // 17: explainContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists makes dropping an absent table a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Clears the statement first so that a reused statement cannot keep a previous entity's value
     * for a field skipped as null. Then each field is bound at ordinal plus one; for example,
     * content (ordinal 8) goes to index 9 and path (ordinal 11) to index 12.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Record entity) {
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite assigns the next autoincrement value on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sSomeId = entity.getSSomeId();
        if (sSomeId != null) {
            stmt.bindString(2, sSomeId);
        }
 
        String iBookId = entity.getIBookId();
        if (iBookId != null) {
            stmt.bindString(3, iBookId);
        }
 
        String iQuestId = entity.getIQuestId();
        if (iQuestId != null) {
            stmt.bindString(4, iQuestId);
        }
 
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(5, pId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
        // The int fields are bound without null checks; a primitive left unset is stored as 0,
        // never NULL.
        stmt.bindLong(7, entity.getTime());
        stmt.bindLong(8, entity.getScore());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        // Index 10 comes right after content at 9. Positions follow the column order in
        // createTable, with nullable and primitive columns interleaved.
        stmt.bindLong(10, entity.getIndex());
        stmt.bindLong(11, entity.getUseTime());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
        // systemTopic and userQuestions fill indexes 13 and 14, between path at 12 and catalogId
        // at 15.
        stmt.bindLong(13, entity.getSystemTopic());
        stmt.bindLong(14, entity.getUserQuestions());
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(15, catalogId);
        }
 
        String recordType = entity.getRecordType();
        if (recordType != null) {
            stmt.bindString(16, recordType);
        }
 
        String sentenceQuestionId = entity.getSentenceQuestionId();
        if (sentenceQuestionId != null) {
            stmt.bindString(17, sentenceQuestionId);
        }
 
        // explainContent is the last parameter, index 18, matching the final column in
        // createTable.
        String explainContent = entity.getExplainContent();
        if (explainContent != null) {
            stmt.bindString(18, explainContent);
        }
    }

    /**
     * Mirror of the binder above for Android's SQLiteStatement; any change to one must be repeated
     * in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Record entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sSomeId = entity.getSSomeId();
        if (sSomeId != null) {
            stmt.bindString(2, sSomeId);
        }
 
        String iBookId = entity.getIBookId();
        if (iBookId != null) {
            stmt.bindString(3, iBookId);
        }
 
        String iQuestId = entity.getIQuestId();
        if (iQuestId != null) {
            stmt.bindString(4, iQuestId);
        }
 
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(5, pId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
        stmt.bindLong(7, entity.getTime());
        stmt.bindLong(8, entity.getScore());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        stmt.bindLong(10, entity.getIndex());
        stmt.bindLong(11, entity.getUseTime());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }
        stmt.bindLong(13, entity.getSystemTopic());
        stmt.bindLong(14, entity.getUserQuestions());
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(15, catalogId);
        }
 
        String recordType = entity.getRecordType();
        if (recordType != null) {
            stmt.bindString(16, recordType);
        }
 
        String sentenceQuestionId = entity.getSentenceQuestionId();
        if (sentenceQuestionId != null) {
            stmt.bindString(17, sentenceQuestionId);
        }
 
        String explainContent = entity.getExplainContent();
        if (explainContent != null) {
            stmt.bindString(18, explainContent);
        }
    }

    /**
     * Reads the _id column at offset, returning null if it is SQL NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Record whose constructor arguments follow ordinal order 0 to 17. Nullable
     * columns are checked with isNull; the int columns are read directly because they are declared
     * NOT NULL.
     */
    @Override
    public Record readEntity(Cursor cursor, int offset) {
        Record entity = new Record( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sSomeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iBookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iQuestId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // text
            cursor.getInt(offset + 6), // time
            cursor.getInt(offset + 7), // score
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.getInt(offset + 9), // index
            cursor.getInt(offset + 10), // useTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // path
            cursor.getInt(offset + 12), // systemTopic
            cursor.getInt(offset + 13), // userQuestions
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // catalogId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // recordType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sentenceQuestionId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // explainContent
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity by overwriting all 18 fields from the row, the id included.
     */
    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSSomeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIQuestId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getInt(offset + 6));
        entity.setScore(cursor.getInt(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIndex(cursor.getInt(offset + 9));
        entity.setUseTime(cursor.getInt(offset + 10));
        entity.setPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSystemTopic(cursor.getInt(offset + 12));
        entity.setUserQuestions(cursor.getInt(offset + 13));
        entity.setCatalogId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRecordType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSentenceQuestionId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExplainContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /**
     * Example: if the last id issued for this table was 41, the next insert gets rowId 42, which
     * is stored in the entity and returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Record entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(Record entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId on entity without a null check, so the entity must be non-null; a null id means
     * it has never been inserted.
     */
    @Override
    public boolean hasKey(Record entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true: Record is mutable, as the setters used by the second readEntity and
     * updateKeyAfterInsert require.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps UserQuestionRecord objects to rows of the xh_user_question_record SQLite table through
 * greenDAO's AbstractDao, which invokes the overridden hooks here for inserts, updates and loads.
 * Properties ordinals, createTable column order, the 1-based bind positions in both bindValues
 * methods and the cursor offsets in readKey and both readEntity methods share one 18-column
 * sequence, so any added or moved field must be changed in all of them. Besides the autoincrement
 * _id that updateKeyAfterInsert copies back into new entities, a unique index over question,
 * catalog, task and deleteType constrains which rows can coexist.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.model.bean.UserQuestionRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "xh_user_question_record".
*/
public class UserQuestionRecordDao extends AbstractDao<UserQuestionRecord, Long> {

    /**
     * createTable, the unique index statement and dropTable repeat this name literally rather than
     * using the constant, so a rename must change every copy.
     */
    public static final String TABLENAME = "xh_user_question_record";

    /**
     * Properties of entity UserQuestionRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id rather than ID; each Property's ordinal is its column
         * position and cursor offset, and its bind position is the ordinal plus one, e.g.
         * deleteType, ordinal 17, binds at 18.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QuestionId = new Property(1, String.class, "questionId", false, "QUESTION_ID");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property CatalogId = new Property(3, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property TaskId = new Property(4, String.class, "taskId", false, "TASK_ID");
        public final static Property BookId = new Property(5, String.class, "bookId", false, "BOOK_ID");
        public final static Property Index = new Property(6, int.class, "index", false, "INDEX");
        public final static Property AudioFile = new Property(7, String.class, "audioFile", false, "AUDIO_FILE");
        public final static Property AudioUrl = new Property(8, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property RecordingTimes = new Property(9, int.class, "recordingTimes", false, "RECORDING_TIMES");
        /**
         * score and totalScore are float fields kept in REAL columns; they are written with
         * bindDouble and read back with getFloat, so a value such as 87.5f round-trips exactly.
         */
        public final static Property Score = new Property(10, float.class, "score", false, "SCORE");
        public final static Property TotalScore = new Property(11, float.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property SystemTopic = new Property(12, int.class, "systemTopic", false, "SYSTEM_TOPIC");
        public final static Property UserQuestions = new Property(13, int.class, "userQuestions", false, "USER_QUESTIONS");
        public final static Property TaskType = new Property(14, int.class, "taskType", false, "TASK_TYPE");
        public final static Property TextContent = new Property(15, String.class, "textContent", false, "TEXT_CONTENT");
        public final static Property TextContentType = new Property(16, int.class, "textContentType", false, "TEXT_CONTENT_TYPE");
        public final static Property DeleteType = new Property(17, int.class, "deleteType", false, "DELETE_TYPE");
    }


    public UserQuestionRecordDao(DaoConfig config) {
        super(config);
    }
    
    public UserQuestionRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same constraint prefix is applied to both the table and the unique index, so with
        // ifNotExists true neither statement fails when run against an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, int and float fields map to NOT NULL INTEGER
        // and REAL columns, and String fields to nullable TEXT. The unique index forbids two rows
        // with equal QUESTION_ID, CATALOG_ID, TASK_ID and DELETE_TYPE, so a plain insert of such a
        // duplicate fails with a constraint error; SQLite treats NULLs as distinct in unique
        // indexes, so rows with a null question, catalog or task id never collide, and a different
        // deleteType lets otherwise identical records coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"xh_user_question_record\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUESTION_ID\" TEXT," + // 1: questionId
                "\"PARENT_ID\" TEXT," + // 2: parentId
                "\"CATALOG_ID\" TEXT," + // 3: catalogId
                "\"TASK_ID\" TEXT," + // 4: taskId
                "\"BOOK_ID\" TEXT," + // 5: bookId
                "\"INDEX\" INTEGER NOT NULL ," + // 6: index
                "\"AUDIO_FILE\" TEXT," + // 7: audioFile
                "\"AUDIO_URL\" TEXT," + // 8: audioUrl
                "\"RECORDING_TIMES\" INTEGER NOT NULL ," + // 9: recordingTimes
                "\"SCORE\" REAL NOT NULL ," + // 10: score
                "\"TOTAL_SCORE\" REAL NOT NULL ," + // 11: totalScore
                "\"SYSTEM_TOPIC\" INTEGER NOT NULL ," + // 12: systemTopic
                "\"USER_QUESTIONS\" INTEGER NOT NULL ," + // 13: userQuestions
                "\"TASK_TYPE\" INTEGER NOT NULL ," + // 14: taskType
                "\"TEXT_CONTENT\" TEXT," + // 15: textContent
                "\"TEXT_CONTENT_TYPE\" INTEGER NOT NULL ," + // 16: textContentType
                "\"DELETE_TYPE\" INTEGER NOT NULL );"); // 17: deleteType
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_xh_user_question_record_QUESTION_ID_CATALOG_ID_TASK_ID_DELETE_TYPE ON \"xh_user_question_record\"" +
                " (\"QUESTION_ID\" ASC,\"CATALOG_ID\" ASC,\"TASK_ID\" ASC,\"DELETE_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index; with ifExists false an absent table
        // raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"xh_user_question_record\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserQuestionRecord entity) {
        // greenDAO reuses compiled statements, and a null String field is simply skipped below, so
        // only this clear turns it into SQL NULL instead of the value left from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound so SQLite assigns the _id; a set id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            // questionId, catalogId and taskId are three of the four unique-index columns; when
            // any of them is null the row cannot conflict with another under that index.
            stmt.bindString(2, questionId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(4, catalogId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(6, bookId);
        }
        stmt.bindLong(7, entity.getIndex());
 
        String audioFile = entity.getAudioFile();
        if (audioFile != null) {
            stmt.bindString(8, audioFile);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(9, audioUrl);
        }
        stmt.bindLong(10, entity.getRecordingTimes());
        // The float score widens to double for binding, which the REAL column stores without loss.
        stmt.bindDouble(11, entity.getScore());
        stmt.bindDouble(12, entity.getTotalScore());
        stmt.bindLong(13, entity.getSystemTopic());
        stmt.bindLong(14, entity.getUserQuestions());
        stmt.bindLong(15, entity.getTaskType());
 
        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(16, textContent);
        }
        stmt.bindLong(17, entity.getTextContentType());
        // deleteType is always bound and completes the unique-index key, so changing only it on an
        // update can make the row clash with another record that has the same three ids and that
        // deleteType.
        stmt.bindLong(18, entity.getDeleteType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserQuestionRecord entity) {
        // Same bindings as the DatabaseStatement overload but for a raw Android SQLiteStatement;
        // both must keep the same positions and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(4, catalogId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(6, bookId);
        }
        stmt.bindLong(7, entity.getIndex());
 
        String audioFile = entity.getAudioFile();
        if (audioFile != null) {
            stmt.bindString(8, audioFile);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(9, audioUrl);
        }
        stmt.bindLong(10, entity.getRecordingTimes());
        stmt.bindDouble(11, entity.getScore());
        stmt.bindDouble(12, entity.getTotalScore());
        stmt.bindLong(13, entity.getSystemTopic());
        stmt.bindLong(14, entity.getUserQuestions());
        stmt.bindLong(15, entity.getTaskType());
 
        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(16, textContent);
        }
        stmt.bindLong(17, entity.getTextContentType());
        stmt.bindLong(18, entity.getDeleteType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, giving null instead of a number when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserQuestionRecord readEntity(Cursor cursor, int offset) {
        // Builds a new record from 18 consecutive columns starting at offset; with offset 0
        // deleteType is read from column 17, with offset 2 from column 19. Nullable id and String
        // columns go through isNull checks, while int and float fields are read directly, relying
        // on their NOT NULL columns.
        UserQuestionRecord entity = new UserQuestionRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // questionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // catalogId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookId
            cursor.getInt(offset + 6), // index
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // audioFile
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // audioUrl
            cursor.getInt(offset + 9), // recordingTimes
            cursor.getFloat(offset + 10), // score
            cursor.getFloat(offset + 11), // totalScore
            cursor.getInt(offset + 12), // systemTopic
            cursor.getInt(offset + 13), // userQuestions
            cursor.getInt(offset + 14), // taskType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // textContent
            cursor.getInt(offset + 16), // textContentType
            cursor.getInt(offset + 17) // deleteType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserQuestionRecord entity, int offset) {
        // Overwrites every field of an existing instance, id included, from the same column layout
        // the constructor-based readEntity uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCatalogId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIndex(cursor.getInt(offset + 6));
        entity.setAudioFile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAudioUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecordingTimes(cursor.getInt(offset + 9));
        entity.setScore(cursor.getFloat(offset + 10));
        entity.setTotalScore(cursor.getFloat(offset + 11));
        entity.setSystemTopic(cursor.getInt(offset + 12));
        entity.setUserQuestions(cursor.getInt(offset + 13));
        entity.setTaskType(cursor.getInt(offset + 14));
        entity.setTextContent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTextContentType(cursor.getInt(offset + 16));
        entity.setDeleteType(cursor.getInt(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserQuestionRecord entity, long rowId) {
        // Stores the row id SQLite generated for an insert back into the entity, so a later update
        // or delete of this instance addresses that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserQuestionRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserQuestionRecord entity) {
        // Only the id field is checked, so a record built with the same question, catalog, task
        // and deleteType as a stored row but without an id counts as new, and inserting it then
        // hits the unique index.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true reports that record instances are mutable, which the setters in
        // updateKeyAfterInsert and the in-place readEntity require.
        return true;
    }
    
}

/*
 * Maps TrainSentence objects to rows of the TRAIN_SENTENCE SQLite table on top of greenDAO's
 * AbstractDao, which calls the overridden hooks here during inserts, updates and loads. The
 * Properties ordinals, the column order in createTable, the 1-based positions in both bindValues
 * methods and the cursor offsets in readKey and both readEntity methods all follow one 17-column
 * sequence, so adding or moving a field means editing every one of them. A new entity's null id is
 * left unbound so SQLite assigns the row id, which updateKeyAfterInsert then stores back into the
 * entity.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.model.bean.TrainSentence;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TRAIN_SENTENCE".
*/
public class TrainSentenceDao extends AbstractDao<TrainSentence, Long> {

    /**
     * createTable and dropTable spell this table name out literally instead of using this
     * constant, so renaming the table means changing all three strings.
     */
    public static final String TABLENAME = "TRAIN_SENTENCE";

    /**
     * Properties of entity TrainSentence.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its 0-based ordinal, Java type, field name, primary-key flag and
         * column name; the ordinal equals the column's position in createTable and its cursor
         * offset, and the statement bind position is the ordinal plus one. Only Id is flagged as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TrainSentenceId = new Property(1, String.class, "trainSentenceId", false, "TRAIN_SENTENCE_ID");
        public final static Property RecordingTimes = new Property(2, int.class, "recordingTimes", false, "RECORDING_TIMES");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property AudioFile = new Property(4, String.class, "audioFile", false, "AUDIO_FILE");
        public final static Property CatalogId = new Property(5, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property ParentId = new Property(6, String.class, "parentId", false, "PARENT_ID");
        public final static Property QuestionId = new Property(7, String.class, "questionId", false, "QUESTION_ID");
        public final static Property Score = new Property(8, int.class, "score", false, "SCORE");
        public final static Property SystemTopic = new Property(9, int.class, "systemTopic", false, "SYSTEM_TOPIC");
        public final static Property TextContent = new Property(10, String.class, "textContent", false, "TEXT_CONTENT");
        public final static Property UserQuestions = new Property(11, int.class, "userQuestions", false, "USER_QUESTIONS");
        /**
         * The column is named INDEX, which is an SQL keyword, which is why createTable wraps every
         * column name in double quotes.
         */
        public final static Property Index = new Property(12, int.class, "index", false, "INDEX");
        public final static Property TotalScore = new Property(13, int.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property SentenceTaskType = new Property(14, String.class, "sentenceTaskType", false, "SENTENCE_TASK_TYPE");
        public final static Property BookId = new Property(15, String.class, "bookId", false, "BOOK_ID");
        public final static Property LastResult = new Property(16, String.class, "lastResult", false, "LAST_RESULT");
    }


    public TrainSentenceDao(DaoConfig config) {
        super(config);
    }
    
    public TrainSentenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert without an id gets a new row id
        // that is never reused after deletes; columns backing int fields are NOT NULL, while the
        // TEXT columns for String fields accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAIN_SENTENCE\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRAIN_SENTENCE_ID\" TEXT," + // 1: trainSentenceId
                "\"RECORDING_TIMES\" INTEGER NOT NULL ," + // 2: recordingTimes
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"AUDIO_FILE\" TEXT," + // 4: audioFile
                "\"CATALOG_ID\" TEXT," + // 5: catalogId
                "\"PARENT_ID\" TEXT," + // 6: parentId
                "\"QUESTION_ID\" TEXT," + // 7: questionId
                "\"SCORE\" INTEGER NOT NULL ," + // 8: score
                "\"SYSTEM_TOPIC\" INTEGER NOT NULL ," + // 9: systemTopic
                "\"TEXT_CONTENT\" TEXT," + // 10: textContent
                "\"USER_QUESTIONS\" INTEGER NOT NULL ," + // 11: userQuestions
                "\"INDEX\" INTEGER NOT NULL ," + // 12: index
                "\"TOTAL_SCORE\" INTEGER NOT NULL ," + // 13: totalScore
                "\"SENTENCE_TASK_TYPE\" TEXT," + // 14: sentenceTaskType
                "\"BOOK_ID\" TEXT," + // 15: bookId
                "\"LAST_RESULT\" TEXT);"); // 16: lastResult
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error; all rows are
        // lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAIN_SENTENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrainSentence entity) {
        // greenDAO reuses compiled statements across entities, so clearing first is what turns a
        // skipped null field into SQL NULL; without it a null String would keep the value bound
        // for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the ID column receives NULL and SQLite picks the next row
        // id; a non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String trainSentenceId = entity.getTrainSentenceId();
        if (trainSentenceId != null) {
            stmt.bindString(2, trainSentenceId);
        }
        // Primitive int fields cannot be null, so they are bound unconditionally, which keeps the
        // NOT NULL columns satisfied; positions are the Property ordinal plus one, e.g.
        // recordingTimes (ordinal 2) goes to position 3.
        stmt.bindLong(3, entity.getRecordingTimes());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String audioFile = entity.getAudioFile();
        if (audioFile != null) {
            stmt.bindString(5, audioFile);
        }
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(6, catalogId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(7, parentId);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(8, questionId);
        }
        stmt.bindLong(9, entity.getScore());
        stmt.bindLong(10, entity.getSystemTopic());
 
        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(11, textContent);
        }
        stmt.bindLong(12, entity.getUserQuestions());
        stmt.bindLong(13, entity.getIndex());
        stmt.bindLong(14, entity.getTotalScore());
 
        String sentenceTaskType = entity.getSentenceTaskType();
        if (sentenceTaskType != null) {
            stmt.bindString(15, sentenceTaskType);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(16, bookId);
        }
 
        String lastResult = entity.getLastResult();
        if (lastResult != null) {
            stmt.bindString(17, lastResult);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrainSentence entity) {
        // Same bindings as the DatabaseStatement overload but for a raw Android SQLiteStatement;
        // the two must stay identical in position order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String trainSentenceId = entity.getTrainSentenceId();
        if (trainSentenceId != null) {
            stmt.bindString(2, trainSentenceId);
        }
        stmt.bindLong(3, entity.getRecordingTimes());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String audioFile = entity.getAudioFile();
        if (audioFile != null) {
            stmt.bindString(5, audioFile);
        }
 
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(6, catalogId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(7, parentId);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(8, questionId);
        }
        stmt.bindLong(9, entity.getScore());
        stmt.bindLong(10, entity.getSystemTopic());
 
        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(11, textContent);
        }
        stmt.bindLong(12, entity.getUserQuestions());
        stmt.bindLong(13, entity.getIndex());
        stmt.bindLong(14, entity.getTotalScore());
 
        String sentenceTaskType = entity.getSentenceTaskType();
        if (sentenceTaskType != null) {
            stmt.bindString(15, sentenceTaskType);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(16, bookId);
        }
 
        String lastResult = entity.getLastResult();
        if (lastResult != null) {
            stmt.bindString(17, lastResult);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key from the column at offset, returning null rather than a
        // number when the ID column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrainSentence readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 17 consecutive columns starting at offset, which lets callers
        // read an entity out of a wider row; with offset 3, id comes from column 3 and lastResult
        // from column 19. String and id columns are checked with isNull so NULL becomes Java null,
        // while int fields are read directly with getInt, relying on their NOT NULL columns.
        TrainSentence entity = new TrainSentence(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // trainSentenceId
            cursor.getInt(offset + 2), // recordingTimes
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // audioFile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // catalogId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // parentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // questionId
            cursor.getInt(offset + 8), // score
            cursor.getInt(offset + 9), // systemTopic
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // textContent
            cursor.getInt(offset + 11), // userQuestions
            cursor.getInt(offset + 12), // index
            cursor.getInt(offset + 13), // totalScore
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sentenceTaskType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bookId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // lastResult
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrainSentence entity, int offset) {
        // Refreshes an existing instance in place from the same column layout as the
        // constructor-based readEntity, overwriting every field, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrainSentenceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecordingTimes(cursor.getInt(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAudioFile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCatalogId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuestionId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setScore(cursor.getInt(offset + 8));
        entity.setSystemTopic(cursor.getInt(offset + 9));
        entity.setTextContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserQuestions(cursor.getInt(offset + 11));
        entity.setIndex(cursor.getInt(offset + 12));
        entity.setTotalScore(cursor.getInt(offset + 13));
        entity.setSentenceTaskType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBookId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastResult(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrainSentence entity, long rowId) {
        // Receives the row id SQLite assigned to an insert so the entity learns its generated key;
        // an entity inserted with a null id into a table whose largest id ever used is 41 gets 42
        // here, and later updates target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrainSentence entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrainSentence entity) {
        // Judges only by the id field: an entity with a non-null id counts as keyed whether or not
        // a row with that id actually exists.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true reports that entity instances are mutable, which the setters used by
        // updateKeyAfterInsert and the in-place readEntity depend on.
        return true;
    }
    
}

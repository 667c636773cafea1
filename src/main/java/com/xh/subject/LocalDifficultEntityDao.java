/*
 * Maps LocalDifficultEntity objects to rows of the ten-column LOCAL_DIFFICULT_ENTITY table for
 * greenDAO. Properties gives each field an ordinal equal to its column position in createTable.
 * The bindValues overloads write fields to parameter ordinal + 1, and the readEntity methods read
 * them from cursor position offset + ordinal. The Long id lives in the autoincrement _id column,
 * so a new entity can be inserted with a null id and receives the generated value afterwards
 * through updateKeyAfterInsert.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.bean.local.LocalDifficultEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_DIFFICULT_ENTITY".
*/
public class LocalDifficultEntityDao extends AbstractDao<LocalDifficultEntity, Long> {

    public static final String TABLENAME = "LOCAL_DIFFICULT_ENTITY";

    /**
     * Properties of entity LocalDifficultEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (first argument) ties each field to its column position. The six String
         * fields map to nullable TEXT columns, while the two int fields and the float score map to
         * NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(2, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property ResultContent = new Property(3, String.class, "resultContent", false, "RESULT_CONTENT");
        public final static Property Score = new Property(4, float.class, "score", false, "SCORE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property IndexInfo = new Property(6, String.class, "indexInfo", false, "INDEX_INFO");
        public final static Property QuestionId = new Property(7, String.class, "questionId", false, "QUESTION_ID");
        public final static Property HomeworkId = new Property(8, String.class, "homeworkId", false, "HOMEWORK_ID");
        public final static Property TaskType = new Property(9, int.class, "taskType", false, "TASK_TYPE");
    }

    public LocalDifficultEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LocalDifficultEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Property ordinals, since cursors are read by position; with
        // ifNotExists false, an existing table makes this fail.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_DIFFICULT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 2: contentType
                "\"RESULT_CONTENT\" TEXT," + // 3: resultContent
                "\"SCORE\" REAL NOT NULL ," + // 4: score
                "\"URL\" TEXT," + // 5: url
                "\"INDEX_INFO\" TEXT," + // 6: indexInfo
                "\"QUESTION_ID\" TEXT," + // 7: questionId
                "\"HOMEWORK_ID\" TEXT," + // 8: homeworkId
                "\"TASK_TYPE\" INTEGER NOT NULL);"); // 9: taskType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_DIFFICULT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalDifficultEntity entity) {
        // Clearing first leaves every skipped parameter NULL. Each null String below is skipped
        // and so stored as NULL, and a null id lets SQLite pick the next _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL.
        stmt.bindLong(3, entity.getContentType());
 
        String resultContent = entity.getResultContent();
        if (resultContent != null) {
            stmt.bindString(4, resultContent);
        }
        // The float score is widened to double to fit bindDouble and the REAL column.
        stmt.bindDouble(5, entity.getScore());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String indexInfo = entity.getIndexInfo();
        if (indexInfo != null) {
            stmt.bindString(7, indexInfo);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(8, questionId);
        }
 
        String homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindString(9, homeworkId);
        }
        // taskType (ordinal 9) lands on parameter 10, the last of the ten.
        stmt.bindLong(10, entity.getTaskType());
    }

    /**
     * Same mapping for a raw SQLiteStatement; a change to one overload has to be made in the
     * other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalDifficultEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getContentType());
 
        String resultContent = entity.getResultContent();
        if (resultContent != null) {
            stmt.bindString(4, resultContent);
        }
        stmt.bindDouble(5, entity.getScore());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        String indexInfo = entity.getIndexInfo();
        if (indexInfo != null) {
            stmt.bindString(7, indexInfo);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(8, questionId);
        }
 
        String homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindString(9, homeworkId);
        }
        stmt.bindLong(10, entity.getTaskType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0, giving null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalDifficultEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 9. For example, with offset 0, score comes from
        // column 4 and taskType from column 9; with offset 10 those become 14 and 19. Text columns
        // go through isNull to keep null, while NOT NULL numeric ones are read directly.
        LocalDifficultEntity entity = new LocalDifficultEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getInt(offset + 2), // contentType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // resultContent
            cursor.getFloat(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // indexInfo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // questionId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // homeworkId
            cursor.getInt(offset + 9) // taskType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalDifficultEntity entity, int offset) {
        // Fills an existing object with the same column mapping, so this and the constructor-based
        // readEntity have to list identical offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentType(cursor.getInt(offset + 2));
        entity.setResultContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScore(cursor.getFloat(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIndexInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuestionId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHomeworkId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTaskType(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocalDifficultEntity entity, long rowId) {
        // Copies SQLite's new rowid into the entity so a later update or delete of this object
        // finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalDifficultEntity entity) {
        // Returns null for a null entity or for an entity whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalDifficultEntity entity) {
        // Dereferences entity, so it must be non-null; returns true once the entity has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

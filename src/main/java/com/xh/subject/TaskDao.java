/*
 * Maps Task entities to a 28-column SQLite table keyed by an autoincrement Long _id. Properties,
 * createTable, both bindValues methods and both readEntity methods all rely on the same order: a
 * property with ordinal n is bound at statement index n + 1 and read at cursor position offset +
 * n. The primitive fields are stored in NOT NULL columns and are always bound. The String fields
 * and the boxed subjects and createtime fields are nullable and bound only when non-null. After an
 * insert, updateKeyAfterInsert copies the assigned row id into the entity.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.model.bean.Task;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TASK".
*/
public class TaskDao extends AbstractDao<Task, Long> {

    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the key; it is null on a new entity until an insert assigns it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IBookId = new Property(1, String.class, "iBookId", false, "I_BOOK_ID");
        public final static Property IBookName = new Property(2, String.class, "iBookName", false, "I_BOOK_NAME");
        public final static Property HomeworkList = new Property(3, String.class, "homeworkList", false, "HOMEWORK_LIST");
        public final static Property TaskId = new Property(4, String.class, "taskId", false, "TASK_ID");
        public final static Property IQuestId = new Property(5, String.class, "iQuestId", false, "I_QUEST_ID");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        /**
         * score is a float in a REAL column. It is bound through bindDouble and read back with
         * getFloat, so it round-trips at float precision.
         */
        public final static Property Score = new Property(7, float.class, "score", false, "SCORE");
        /**
         * iUploadTime is a primitive long, bound with bindLong and read with getLong, so no
         * narrowing occurs.
         */
        public final static Property IUploadTime = new Property(8, long.class, "iUploadTime", false, "I_UPLOAD_TIME");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property Label = new Property(10, String.class, "label", false, "LABEL");
        public final static Property BookCatelogId = new Property(11, String.class, "bookCatelogId", false, "BOOK_CATELOG_ID");
        public final static Property PId = new Property(12, String.class, "pId", false, "P_ID");
        public final static Property AnswerTimes = new Property(13, int.class, "answerTimes", false, "ANSWER_TIMES");
        public final static Property Duration = new Property(14, int.class, "duration", false, "DURATION");
        /**
         * subjects is a boxed Integer, unlike the other int fields, so its column allows NULL and
         * a missing value stays distinct from 0.
         */
        public final static Property Subjects = new Property(15, Integer.class, "subjects", false, "SUBJECTS");
        public final static Property UserId = new Property(16, int.class, "userId", false, "USER_ID");
        /**
         * createtime is a boxed Long stored in a nullable INTEGER column, so an unset time reads
         * back as null rather than 0.
         */
        public final static Property Createtime = new Property(17, Long.class, "createtime", false, "CREATETIME");
        /**
         * taskScore and totalScore are floats stored as REAL NOT NULL, handled like score.
         */
        public final static Property TaskScore = new Property(18, float.class, "taskScore", false, "TASK_SCORE");
        public final static Property Answers = new Property(19, String.class, "answers", false, "ANSWERS");
        public final static Property TaskType = new Property(20, String.class, "taskType", false, "TASK_TYPE");
        public final static Property Low = new Property(21, int.class, "low", false, "LOW");
        public final static Property BookType = new Property(22, int.class, "bookType", false, "BOOK_TYPE");
        public final static Property TotalScore = new Property(23, float.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property Cid = new Property(24, String.class, "cid", false, "CID");
        public final static Property Num = new Property(25, int.class, "num", false, "NUM");
        public final static Property Totalson = new Property(26, int.class, "totalson", false, "TOTALSON");
        /**
         * The highest ordinal is 27, so the table has 28 columns and bind indexes run from 1 to
         * 28.
         */
        public final static Property Type = new Property(27, int.class, "type", false, "TYPE");
    }

    public TaskDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on an existing table raises an SQL error; with true
        // it does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL appears on exactly the columns backed by primitive fields; _id, SUBJECTS,
        // CREATETIME and the TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"I_BOOK_ID\" TEXT," + // 1: iBookId
                "\"I_BOOK_NAME\" TEXT," + // 2: iBookName
                "\"HOMEWORK_LIST\" TEXT," + // 3: homeworkList
                "\"TASK_ID\" TEXT," + // 4: taskId
                "\"I_QUEST_ID\" TEXT," + // 5: iQuestId
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"SCORE\" REAL NOT NULL ," + // 7: score
                "\"I_UPLOAD_TIME\" INTEGER NOT NULL ," + // 8: iUploadTime
                "\"TITLE\" TEXT," + // 9: title
                "\"LABEL\" TEXT," + // 10: label
                "\"BOOK_CATELOG_ID\" TEXT," + // 11: bookCatelogId
                "\"P_ID\" TEXT," + // 12: pId
                "\"ANSWER_TIMES\" INTEGER NOT NULL ," + // 13: answerTimes
                "\"DURATION\" INTEGER NOT NULL ," + // 14: duration
                "\"SUBJECTS\" INTEGER," + // 15: subjects
                "\"USER_ID\" INTEGER NOT NULL ," + // 16: userId
                "\"CREATETIME\" INTEGER," + // 17: createtime
                "\"TASK_SCORE\" REAL NOT NULL ," + // 18: taskScore
                "\"ANSWERS\" TEXT," + // 19: answers
                "\"TASK_TYPE\" TEXT," + // 20: taskType
                "\"LOW\" INTEGER NOT NULL ," + // 21: low
                "\"BOOK_TYPE\" INTEGER NOT NULL ," + // 22: bookType
                "\"TOTAL_SCORE\" REAL NOT NULL ," + // 23: totalScore
                "\"CID\" TEXT," + // 24: cid
                "\"NUM\" INTEGER NOT NULL ," + // 25: num
                "\"TOTALSON\" INTEGER NOT NULL ," + // 26: totalson
                "\"TYPE\" INTEGER NOT NULL);"); // 27: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists turns dropping an absent table into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK\"";
        db.execSQL(sql);
    }

    /**
     * Clears the statement first so that a reused statement cannot keep a previous Task's value
     * for a field skipped as null. Each field is then bound at ordinal plus one; for example,
     * taskScore (ordinal 18) goes to index 19.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        stmt.clearBindings();
 
        // A null id stays unbound, letting SQLite choose the next autoincrement _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iBookId = entity.getIBookId();
        if (iBookId != null) {
            stmt.bindString(2, iBookId);
        }
 
        String iBookName = entity.getIBookName();
        if (iBookName != null) {
            stmt.bindString(3, iBookName);
        }
 
        String homeworkList = entity.getHomeworkList();
        if (homeworkList != null) {
            stmt.bindString(4, homeworkList);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
 
        String iQuestId = entity.getIQuestId();
        if (iQuestId != null) {
            stmt.bindString(6, iQuestId);
        }
        // state, score and iUploadTime are primitives bound unconditionally; score is widened to
        // double because there is no float binder.
        stmt.bindLong(7, entity.getState());
        stmt.bindDouble(8, entity.getScore());
        stmt.bindLong(9, entity.getIUploadTime());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(11, label);
        }
 
        String bookCatelogId = entity.getBookCatelogId();
        if (bookCatelogId != null) {
            stmt.bindString(12, bookCatelogId);
        }
 
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(13, pId);
        }
        // answerTimes and duration are ints bound through bindLong, which widens them to long.
        stmt.bindLong(14, entity.getAnswerTimes());
        stmt.bindLong(15, entity.getDuration());
 
        // subjects is unboxed for bindLong only when non-null; otherwise index 16 stays NULL,
        // which its column allows.
        Integer subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindLong(16, subjects);
        }
        stmt.bindLong(17, entity.getUserId());
 
        // createtime follows the same rule: bound at 18 when present, NULL otherwise.
        Long createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(18, createtime);
        }
        // taskScore is widened to double for bindDouble at index 19.
        stmt.bindDouble(19, entity.getTaskScore());
 
        String answers = entity.getAnswers();
        if (answers != null) {
            stmt.bindString(20, answers);
        }
 
        String taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindString(21, taskType);
        }
        // low, bookType and totalScore occupy indexes 22 to 24, between taskType at 21 and cid at
        // 25.
        stmt.bindLong(22, entity.getLow());
        stmt.bindLong(23, entity.getBookType());
        stmt.bindDouble(24, entity.getTotalScore());
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(25, cid);
        }
        // num, totalson and type fill the last three indexes, 26 to 28; type at 28 matches the
        // final column in createTable.
        stmt.bindLong(26, entity.getNum());
        stmt.bindLong(27, entity.getTotalson());
        stmt.bindLong(28, entity.getType());
    }

    /**
     * Mirror of the binder above for Android's SQLiteStatement; any column change must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iBookId = entity.getIBookId();
        if (iBookId != null) {
            stmt.bindString(2, iBookId);
        }
 
        String iBookName = entity.getIBookName();
        if (iBookName != null) {
            stmt.bindString(3, iBookName);
        }
 
        String homeworkList = entity.getHomeworkList();
        if (homeworkList != null) {
            stmt.bindString(4, homeworkList);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
 
        String iQuestId = entity.getIQuestId();
        if (iQuestId != null) {
            stmt.bindString(6, iQuestId);
        }
        stmt.bindLong(7, entity.getState());
        stmt.bindDouble(8, entity.getScore());
        stmt.bindLong(9, entity.getIUploadTime());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(11, label);
        }
 
        String bookCatelogId = entity.getBookCatelogId();
        if (bookCatelogId != null) {
            stmt.bindString(12, bookCatelogId);
        }
 
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(13, pId);
        }
        stmt.bindLong(14, entity.getAnswerTimes());
        stmt.bindLong(15, entity.getDuration());
 
        Integer subjects = entity.getSubjects();
        if (subjects != null) {
            stmt.bindLong(16, subjects);
        }
        stmt.bindLong(17, entity.getUserId());
 
        Long createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(18, createtime);
        }
        stmt.bindDouble(19, entity.getTaskScore());
 
        String answers = entity.getAnswers();
        if (answers != null) {
            stmt.bindString(20, answers);
        }
 
        String taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindString(21, taskType);
        }
        stmt.bindLong(22, entity.getLow());
        stmt.bindLong(23, entity.getBookType());
        stmt.bindDouble(24, entity.getTotalScore());
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(25, cid);
        }
        stmt.bindLong(26, entity.getNum());
        stmt.bindLong(27, entity.getTotalson());
        stmt.bindLong(28, entity.getType());
    }

    /**
     * Reads only the _id column at offset, giving null for SQL NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Task from 28 constructor arguments in ordinal order. isNull is checked only for
     * nullable columns, so subjects and createtime come back as null rather than 0, while the NOT
     * NULL columns are read directly.
     */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iBookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iBookName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // homeworkList
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iQuestId
            cursor.getInt(offset + 6), // state
            cursor.getFloat(offset + 7), // score
            cursor.getLong(offset + 8), // iUploadTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // label
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bookCatelogId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pId
            cursor.getInt(offset + 13), // answerTimes
            cursor.getInt(offset + 14), // duration
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // subjects
            cursor.getInt(offset + 16), // userId
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // createtime
            cursor.getFloat(offset + 18), // taskScore
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // answers
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // taskType
            cursor.getInt(offset + 21), // low
            cursor.getInt(offset + 22), // bookType
            cursor.getFloat(offset + 23), // totalScore
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // cid
            cursor.getInt(offset + 25), // num
            cursor.getInt(offset + 26), // totalson
            cursor.getInt(offset + 27) // type
        );
        return entity;
    }
     
    /**
     * Refreshes an existing Task by overwriting every field from the row, the id included.
     */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHomeworkList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIQuestId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setScore(cursor.getFloat(offset + 7));
        entity.setIUploadTime(cursor.getLong(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLabel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBookCatelogId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAnswerTimes(cursor.getInt(offset + 13));
        entity.setDuration(cursor.getInt(offset + 14));
        // The isNull check keeps a NULL subjects as null instead of letting it read as 0.
        entity.setSubjects(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setUserId(cursor.getInt(offset + 16));
        // createtime is checked the same way, so a NULL time stays null.
        entity.setCreatetime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setTaskScore(cursor.getFloat(offset + 18));
        entity.setAnswers(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTaskType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLow(cursor.getInt(offset + 21));
        entity.setBookType(cursor.getInt(offset + 22));
        entity.setTotalScore(cursor.getFloat(offset + 23));
        entity.setCid(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setNum(cursor.getInt(offset + 25));
        entity.setTotalson(cursor.getInt(offset + 26));
        entity.setType(cursor.getInt(offset + 27));
     }
    
    /**
     * Example: an insert that SQLite assigns rowId 15 sets the Task's id to 15 and returns 15 as
     * its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity gives a null key.
     */
    @Override
    public Long getKey(Task entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId on entity directly, so the entity must be non-null; a null id marks a Task that
     * has not been inserted.
     */
    @Override
    public boolean hasKey(Task entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true: Task is mutable, as the setters called by the second readEntity and
     * updateKeyAfterInsert require.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps Template objects to the sixteen-column TEMPLATE table through greenDAO's AbstractDao. The
 * int and long fields become INTEGER columns, the float fields become REAL, and three String
 * fields become the only nullable TEXT columns. bindValues writes an entity into a statement at
 * index ordinal + 1, and the readEntity pair reads it back from cursor column offset + ordinal.
 * The DDL order, Properties ordinals, bind indexes and cursor offsets must change together. The
 * table has no key column, so the key type is Void and the key methods return only null or false.
 */
package com.xh.library.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.library.data.entity.Template;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TEMPLATE".
*/
public class TemplateDao extends AbstractDao<Template, Void> {

    /**
     * The DDL in createTable and dropTable repeats this name literally, so a rename touches all
     * three.
     */
    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the DDL position and the cursor offset, and the bind index is ordinal +
         * 1. The false flag marks this as a non-key column, as with all sixteen properties.
         */
        public final static Property SystemTopic = new Property(0, int.class, "systemTopic", false, "SYSTEM_TOPIC");
        public final static Property UserQuestions = new Property(1, int.class, "userQuestions", false, "USER_QUESTIONS");
        /**
         * A float property stored in a REAL column. It is bound with bindDouble and read back with
         * getFloat. The same holds for readyTime, longestRecorded and blankScore.
         */
        public final static Property Score = new Property(2, float.class, "score", false, "SCORE");
        /**
         * description, audioUrl and questionsName (ordinals 3, 4 and 14) are the only columns that
         * allow NULL.
         */
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property AudioUrl = new Property(4, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property ReadyTime = new Property(5, float.class, "readyTime", false, "READY_TIME");
        public final static Property AudioFrequency = new Property(6, int.class, "audioFrequency", false, "AUDIO_FREQUENCY");
        public final static Property SpaceReadyTime = new Property(7, int.class, "spaceReadyTime", false, "SPACE_READY_TIME");
        public final static Property AudioPlayMode = new Property(8, int.class, "audioPlayMode", false, "AUDIO_PLAY_MODE");
        public final static Property EvaluationMode = new Property(9, int.class, "evaluationMode", false, "EVALUATION_MODE");
        /**
         * The only long property. It is read with getLong to keep the full 64-bit value, whereas
         * the other integer columns are read with getInt.
         */
        public final static Property SchoolId = new Property(10, long.class, "schoolId", false, "SCHOOL_ID");
        public final static Property Subject = new Property(11, int.class, "subject", false, "SUBJECT");
        public final static Property LongestRecorded = new Property(12, float.class, "longestRecorded", false, "LONGEST_RECORDED");
        public final static Property ShortAudioFrequency = new Property(13, int.class, "shortAudioFrequency", false, "SHORT_AUDIO_FREQUENCY");
        public final static Property QuestionsName = new Property(14, String.class, "questionsName", false, "QUESTIONS_NAME");
        /**
         * Last ordinal, 15, bound at index 16. An appended column would take ordinal 16, bind
         * index 17 and cursor offset + 16.
         */
        public final static Property BlankScore = new Property(15, float.class, "blankScore", false, "BLANK_SCORE");
    }


    public TemplateDao(DaoConfig config) {
        super(config);
    }
    
    public TemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When false, creating a table that already exists raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the ordinals. The REAL NOT NULL and INTEGER NOT NULL columns
        // match the primitive fields, which can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE\" (" + //
                "\"SYSTEM_TOPIC\" INTEGER NOT NULL ," + // 0: systemTopic
                "\"USER_QUESTIONS\" INTEGER NOT NULL ," + // 1: userQuestions
                "\"SCORE\" REAL NOT NULL ," + // 2: score
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"AUDIO_URL\" TEXT," + // 4: audioUrl
                "\"READY_TIME\" REAL NOT NULL ," + // 5: readyTime
                "\"AUDIO_FREQUENCY\" INTEGER NOT NULL ," + // 6: audioFrequency
                "\"SPACE_READY_TIME\" INTEGER NOT NULL ," + // 7: spaceReadyTime
                "\"AUDIO_PLAY_MODE\" INTEGER NOT NULL ," + // 8: audioPlayMode
                "\"EVALUATION_MODE\" INTEGER NOT NULL ," + // 9: evaluationMode
                "\"SCHOOL_ID\" INTEGER NOT NULL ," + // 10: schoolId
                "\"SUBJECT\" INTEGER NOT NULL ," + // 11: subject
                "\"LONGEST_RECORDED\" REAL NOT NULL ," + // 12: longestRecorded
                "\"SHORT_AUDIO_FREQUENCY\" INTEGER NOT NULL ," + // 13: shortAudioFrequency
                "\"QUESTIONS_NAME\" TEXT," + // 14: questionsName
                "\"BLANK_SCORE\" REAL NOT NULL );"); // 15: blankScore
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping with IF EXISTS does nothing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Template entity) {
        // The reused statement is cleared first, so a null description, audioUrl or questionsName
        // leaves index 4, 5 or 15 as NULL. Without the clear, it would carry over the previous
        // entity's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getSystemTopic());
        stmt.bindLong(2, entity.getUserQuestions());
        // The float widens to double. For example, 0.1f binds as 0.10000000149011612, and getFloat
        // later narrows it back to 0.1f, so the value survives the round trip.
        stmt.bindDouble(3, entity.getScore());
 
        String description = entity.getDescription();
        if (description != null) {
            // Skipped when null, leaving index 4 cleared.
            stmt.bindString(4, description);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            // Ordinal 4 binds at index 5.
            stmt.bindString(5, audioUrl);
        }
        stmt.bindDouble(6, entity.getReadyTime());
        stmt.bindLong(7, entity.getAudioFrequency());
        stmt.bindLong(8, entity.getSpaceReadyTime());
        stmt.bindLong(9, entity.getAudioPlayMode());
        stmt.bindLong(10, entity.getEvaluationMode());
        // schoolId is already a long, so it is bound at full width.
        stmt.bindLong(11, entity.getSchoolId());
        stmt.bindLong(12, entity.getSubject());
        stmt.bindDouble(13, entity.getLongestRecorded());
        stmt.bindLong(14, entity.getShortAudioFrequency());
 
        String questionsName = entity.getQuestionsName();
        if (questionsName != null) {
            // questionsName has ordinal 14 and takes index 15. The final REAL column follows at
            // 16.
            stmt.bindString(15, questionsName);
        }
        stmt.bindDouble(16, entity.getBlankScore());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Template entity) {
        // Same binding as the DatabaseStatement overload, for SQLiteStatement. Each index must
        // match between the two.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getSystemTopic());
        stmt.bindLong(2, entity.getUserQuestions());
        stmt.bindDouble(3, entity.getScore());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(5, audioUrl);
        }
        stmt.bindDouble(6, entity.getReadyTime());
        stmt.bindLong(7, entity.getAudioFrequency());
        stmt.bindLong(8, entity.getSpaceReadyTime());
        stmt.bindLong(9, entity.getAudioPlayMode());
        stmt.bindLong(10, entity.getEvaluationMode());
        stmt.bindLong(11, entity.getSchoolId());
        stmt.bindLong(12, entity.getSubject());
        stmt.bindDouble(13, entity.getLongestRecorded());
        stmt.bindLong(14, entity.getShortAudioFrequency());
 
        String questionsName = entity.getQuestionsName();
        if (questionsName != null) {
            stmt.bindString(15, questionsName);
        }
        stmt.bindDouble(16, entity.getBlankScore());
    }

    /**
     * No key column exists, so the key read here is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Template readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i. For example, offset 2 reads questionsName from cursor
        // column 16 and blankScore from 17. Only the three TEXT columns are checked with isNull,
        // so a stored NULL becomes a Java null. The NOT NULL columns use getInt, getLong or
        // getFloat to match their field types.
        Template entity = new Template( //
            cursor.getInt(offset + 0), // systemTopic
            cursor.getInt(offset + 1), // userQuestions
            cursor.getFloat(offset + 2), // score
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // audioUrl
            cursor.getFloat(offset + 5), // readyTime
            cursor.getInt(offset + 6), // audioFrequency
            cursor.getInt(offset + 7), // spaceReadyTime
            cursor.getInt(offset + 8), // audioPlayMode
            cursor.getInt(offset + 9), // evaluationMode
            cursor.getLong(offset + 10), // schoolId
            cursor.getInt(offset + 11), // subject
            cursor.getFloat(offset + 12), // longestRecorded
            cursor.getInt(offset + 13), // shortAudioFrequency
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // questionsName
            cursor.getFloat(offset + 15) // blankScore
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Template entity, int offset) {
        // Overwrites all sixteen fields of an existing entity, reading the same offsets as the
        // constructor form above.
        entity.setSystemTopic(cursor.getInt(offset + 0));
        entity.setUserQuestions(cursor.getInt(offset + 1));
        entity.setScore(cursor.getFloat(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAudioUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReadyTime(cursor.getFloat(offset + 5));
        entity.setAudioFrequency(cursor.getInt(offset + 6));
        entity.setSpaceReadyTime(cursor.getInt(offset + 7));
        entity.setAudioPlayMode(cursor.getInt(offset + 8));
        entity.setEvaluationMode(cursor.getInt(offset + 9));
        // getLong here matches the long binding in bindValues.
        entity.setSchoolId(cursor.getLong(offset + 10));
        entity.setSubject(cursor.getInt(offset + 11));
        entity.setLongestRecorded(cursor.getFloat(offset + 12));
        entity.setShortAudioFrequency(cursor.getInt(offset + 13));
        // Ordinal 14 is read with the same isNull check as the constructor form.
        entity.setQuestionsName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBlankScore(cursor.getFloat(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Template entity, long rowId) {
        // The rowId produced by an insert is not stored, since there is no key field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Template entity) {
        // Always null, because the table defines no key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Template entity) {
        // False for every entity, since no key column exists.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    


}

/*
 * Maps Question objects to the 26-column QUESTION table for greenDAO, keyed by the text id.
 * createTable and dropTable manage the schema, and the two bindValues overloads copy every field
 * into a prepared statement. The two readEntity overloads copy a cursor row back into a new or an
 * existing entity. All of them share one layout: Property ordinal n is column n of CREATE TABLE,
 * bind parameter n + 1 and cursor position offset + n. The fifteen string fields are bound only
 * when non-null, while the eleven int fields are always bound and declared NOT NULL.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.db.local.Question;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "QUESTION".
*/
public class QuestionDao extends AbstractDao<Question, String> {

    /**
     * The table name is also written literally in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "QUESTION";

    /**
     * Properties of entity Question.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 25 without gaps and are the cursor positions relative to offset;
         * only Id is flagged as primary key. Each property's name is the entity field name, and
         * its last argument is the column name used in queries.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AudioFileList = new Property(1, String.class, "audioFileList", false, "AUDIO_FILE_LIST");
        public final static Property CheckType = new Property(2, int.class, "checkType", false, "CHECK_TYPE");
        public final static Property Difficulty = new Property(3, int.class, "difficulty", false, "DIFFICULTY");
        public final static Property DrawingUrl = new Property(4, String.class, "drawingUrl", false, "DRAWING_URL");
        public final static Property ErroRate = new Property(5, int.class, "erroRate", false, "ERRO_RATE");
        public final static Property ExplainContent = new Property(6, String.class, "explainContent", false, "EXPLAIN_CONTENT");
        public final static Property ExplainContentType = new Property(7, int.class, "explainContentType", false, "EXPLAIN_CONTENT_TYPE");
        public final static Property ListeningUrl = new Property(8, String.class, "listeningUrl", false, "LISTENING_URL");
        public final static Property LocalDrawingUrl = new Property(9, String.class, "localDrawingUrl", false, "LOCAL_DRAWING_URL");
        public final static Property LocalExplainContent = new Property(10, String.class, "localExplainContent", false, "LOCAL_EXPLAIN_CONTENT");
        public final static Property LocalListeningUrl = new Property(11, String.class, "localListeningUrl", false, "LOCAL_LISTENING_URL");
        public final static Property LocalStemContent = new Property(12, String.class, "localStemContent", false, "LOCAL_STEM_CONTENT");
        public final static Property LockInputType = new Property(13, int.class, "lockInputType", false, "LOCK_INPUT_TYPE");
        public final static Property ParentQuestionId = new Property(14, String.class, "parentQuestionId", false, "PARENT_QUESTION_ID");
        public final static Property QuestionSystemType = new Property(15, int.class, "questionSystemType", false, "QUESTION_SYSTEM_TYPE");
        public final static Property QuestionUserType = new Property(16, int.class, "questionUserType", false, "QUESTION_USER_TYPE");
        public final static Property SonQuestionIds = new Property(17, String.class, "sonQuestionIds", false, "SON_QUESTION_IDS");
        public final static Property StemContent = new Property(18, String.class, "stemContent", false, "STEM_CONTENT");
        public final static Property StemContentType = new Property(19, int.class, "stemContentType", false, "STEM_CONTENT_TYPE");
        public final static Property SystemCatalogId = new Property(20, String.class, "systemCatalogId", false, "SYSTEM_CATALOG_ID");
        public final static Property TagCodes = new Property(21, String.class, "tagCodes", false, "TAG_CODES");
        public final static Property TotalScores = new Property(22, int.class, "totalScores", false, "TOTAL_SCORES");
        public final static Property VerifyStatus = new Property(23, int.class, "verifyStatus", false, "VERIFY_STATUS");
        public final static Property QuestionIndex = new Property(24, int.class, "questionIndex", false, "QUESTION_INDEX");
        /**
         * Role has the highest ordinal, 25, so one Question spans 26 cursor positions.
         */
        public final static Property Role = new Property(25, String.class, "role", false, "ROLE");
    }


    public QuestionDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call can run against a database that already has the table;
        // with false, the CREATE fails there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is PRIMARY KEY NOT NULL, so inserting a Question whose id is null, or a second
        // Question with an existing id, is rejected. Every int column is NOT NULL and every text
        // column is nullable, matching how bindValues treats them. ROLE comes last, at position
        // 25, so its bind index is 26.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"AUDIO_FILE_LIST\" TEXT ," + // 1: audioFileList
                "\"CHECK_TYPE\" INTEGER NOT NULL ," + // 2: checkType
                "\"DIFFICULTY\" INTEGER NOT NULL ," + // 3: difficulty
                "\"DRAWING_URL\" TEXT ," + // 4: drawingUrl
                "\"ERRO_RATE\" INTEGER NOT NULL ," + // 5: erroRate
                "\"EXPLAIN_CONTENT\" TEXT ," + // 6: explainContent
                "\"EXPLAIN_CONTENT_TYPE\" INTEGER NOT NULL ," + // 7: explainContentType
                "\"LISTENING_URL\" TEXT ," + // 8: listeningUrl
                "\"LOCAL_DRAWING_URL\" TEXT ," + // 9: localDrawingUrl
                "\"LOCAL_EXPLAIN_CONTENT\" TEXT ," + // 10: localExplainContent
                "\"LOCAL_LISTENING_URL\" TEXT ," + // 11: localListeningUrl
                "\"LOCAL_STEM_CONTENT\" TEXT ," + // 12: localStemContent
                "\"LOCK_INPUT_TYPE\" INTEGER NOT NULL ," + // 13: lockInputType
                "\"PARENT_QUESTION_ID\" TEXT ," + // 14: parentQuestionId
                "\"QUESTION_SYSTEM_TYPE\" INTEGER NOT NULL ," + // 15: questionSystemType
                "\"QUESTION_USER_TYPE\" INTEGER NOT NULL ," + // 16: questionUserType
                "\"SON_QUESTION_IDS\" TEXT ," + // 17: sonQuestionIds
                "\"STEM_CONTENT\" TEXT ," + // 18: stemContent
                "\"STEM_CONTENT_TYPE\" INTEGER NOT NULL ," + // 19: stemContentType
                "\"SYSTEM_CATALOG_ID\" TEXT ," + // 20: systemCatalogId
                "\"TAG_CODES\" TEXT ," + // 21: tagCodes
                "\"TOTAL_SCORES\" INTEGER NOT NULL ," + // 22: totalScores
                "\"VERIFY_STATUS\" INTEGER NOT NULL ," + // 23: verifyStatus
                "\"QUESTION_INDEX\" INTEGER NOT NULL ," + // 24: questionIndex
                "\"ROLE\" TEXT );"); // 25: role
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true,
        // that case does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION\"";
        db.execSQL(sql);
    }

    /**
     * Writes all 26 parameters in ordinal order, for greenDAO's Database abstraction. The
     * SQLiteStatement overload repeats the same steps, so any change must be applied to both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Question entity) {
        // A statement keeps its earlier bindings, so this reset is what lets a null string field
        // reach the row as NULL instead of as the previous Question's value.
        stmt.clearBindings();
 
        // id is bound first, at parameter 1. It is left unbound when null, and the NOT NULL key
        // column then rejects the insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        // Each nullable string follows the same pattern: it is bound with bindString only when
        // non-null.
        String audioFileList = entity.getAudioFileList();
        if (audioFileList != null) {
            stmt.bindString(2, audioFileList);
        }
        stmt.bindLong(3, entity.getCheckType());
        stmt.bindLong(4, entity.getDifficulty());
 
        String drawingUrl = entity.getDrawingUrl();
        if (drawingUrl != null) {
            stmt.bindString(5, drawingUrl);
        }
        // erroRate, ordinal 5, goes to parameter 6. Each int is bound even when 0, since its
        // column is NOT NULL.
        stmt.bindLong(6, entity.getErroRate());
 
        String explainContent = entity.getExplainContent();
        if (explainContent != null) {
            stmt.bindString(7, explainContent);
        }
        // explainContentType, ordinal 7, binds to parameter 8, right after explainContent at 7,
        // keeping the pair adjacent as in the table.
        stmt.bindLong(8, entity.getExplainContentType());
 
        String listeningUrl = entity.getListeningUrl();
        if (listeningUrl != null) {
            stmt.bindString(9, listeningUrl);
        }
 
        String localDrawingUrl = entity.getLocalDrawingUrl();
        if (localDrawingUrl != null) {
            stmt.bindString(10, localDrawingUrl);
        }
 
        String localExplainContent = entity.getLocalExplainContent();
        if (localExplainContent != null) {
            stmt.bindString(11, localExplainContent);
        }
 
        String localListeningUrl = entity.getLocalListeningUrl();
        if (localListeningUrl != null) {
            stmt.bindString(12, localListeningUrl);
        }
 
        String localStemContent = entity.getLocalStemContent();
        if (localStemContent != null) {
            stmt.bindString(13, localStemContent);
        }
        // lockInputType, ordinal 13, binds to parameter 14, between the local paths and
        // parentQuestionId, following the CREATE TABLE order.
        stmt.bindLong(14, entity.getLockInputType());
 
        String parentQuestionId = entity.getParentQuestionId();
        if (parentQuestionId != null) {
            stmt.bindString(15, parentQuestionId);
        }
        // The two question type ints, ordinals 15 and 16, go to parameters 16 and 17.
        stmt.bindLong(16, entity.getQuestionSystemType());
        stmt.bindLong(17, entity.getQuestionUserType());
 
        String sonQuestionIds = entity.getSonQuestionIds();
        if (sonQuestionIds != null) {
            stmt.bindString(18, sonQuestionIds);
        }
 
        String stemContent = entity.getStemContent();
        if (stemContent != null) {
            stmt.bindString(19, stemContent);
        }
        // stemContentType, ordinal 19, binds to 20, right after stemContent at 19.
        stmt.bindLong(20, entity.getStemContentType());
 
        String systemCatalogId = entity.getSystemCatalogId();
        if (systemCatalogId != null) {
            stmt.bindString(21, systemCatalogId);
        }
 
        String tagCodes = entity.getTagCodes();
        if (tagCodes != null) {
            stmt.bindString(22, tagCodes);
        }
        // totalScores and verifyStatus, ordinals 22 and 23, go to parameters 23 and 24.
        stmt.bindLong(23, entity.getTotalScores());
        stmt.bindLong(24, entity.getVerifyStatus());
        // questionIndex has ordinal 24, so it binds to parameter 25, just before the nullable
        // role.
        stmt.bindLong(25, entity.getQuestionIndex());
 
        String role = entity.getRole();
        if (role != null) {
            // role is the last parameter, 26. When it is null nothing is bound, and the cleared
            // slot stores NULL.
            stmt.bindString(26, role);
        }
    }

    /**
     * The same 26 bindings for an Android SQLiteStatement; the indexes and null checks match the
     * overload above one for one.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Question entity) {
        // Cleared for the same reason as in the Database overload: leftover bindings would
        // otherwise replace NULLs.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String audioFileList = entity.getAudioFileList();
        if (audioFileList != null) {
            stmt.bindString(2, audioFileList);
        }
        stmt.bindLong(3, entity.getCheckType());
        stmt.bindLong(4, entity.getDifficulty());
 
        String drawingUrl = entity.getDrawingUrl();
        if (drawingUrl != null) {
            stmt.bindString(5, drawingUrl);
        }
        stmt.bindLong(6, entity.getErroRate());
 
        String explainContent = entity.getExplainContent();
        if (explainContent != null) {
            stmt.bindString(7, explainContent);
        }
        stmt.bindLong(8, entity.getExplainContentType());
 
        String listeningUrl = entity.getListeningUrl();
        if (listeningUrl != null) {
            stmt.bindString(9, listeningUrl);
        }
 
        String localDrawingUrl = entity.getLocalDrawingUrl();
        if (localDrawingUrl != null) {
            stmt.bindString(10, localDrawingUrl);
        }
 
        String localExplainContent = entity.getLocalExplainContent();
        if (localExplainContent != null) {
            stmt.bindString(11, localExplainContent);
        }
 
        String localListeningUrl = entity.getLocalListeningUrl();
        if (localListeningUrl != null) {
            stmt.bindString(12, localListeningUrl);
        }
 
        String localStemContent = entity.getLocalStemContent();
        if (localStemContent != null) {
            stmt.bindString(13, localStemContent);
        }
        stmt.bindLong(14, entity.getLockInputType());
 
        String parentQuestionId = entity.getParentQuestionId();
        if (parentQuestionId != null) {
            stmt.bindString(15, parentQuestionId);
        }
        stmt.bindLong(16, entity.getQuestionSystemType());
        stmt.bindLong(17, entity.getQuestionUserType());
 
        String sonQuestionIds = entity.getSonQuestionIds();
        if (sonQuestionIds != null) {
            stmt.bindString(18, sonQuestionIds);
        }
 
        String stemContent = entity.getStemContent();
        if (stemContent != null) {
            stmt.bindString(19, stemContent);
        }
        stmt.bindLong(20, entity.getStemContentType());
 
        String systemCatalogId = entity.getSystemCatalogId();
        if (systemCatalogId != null) {
            stmt.bindString(21, systemCatalogId);
        }
 
        String tagCodes = entity.getTagCodes();
        if (tagCodes != null) {
            stmt.bindString(22, tagCodes);
        }
        stmt.bindLong(23, entity.getTotalScores());
        stmt.bindLong(24, entity.getVerifyStatus());
        stmt.bindLong(25, entity.getQuestionIndex());
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(26, role);
        }
    }

    /**
     * Reads only the ID column at offset, so a key can be obtained without building the whole
     * Question; NULL yields null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Reads column n at offset + n, in constructor argument order, so the constructor's parameter
     * order must match the Properties ordinals. With offset 0, tagCodes comes from position 21 and
     * role from 25; with offset 10, when ten other columns precede this table's, role comes from
     * 35.
     */
    @Override
    public Question readEntity(Cursor cursor, int offset) {
        Question entity = new Question( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // audioFileList
            cursor.getInt(offset + 2), // checkType
            cursor.getInt(offset + 3), // difficulty
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // drawingUrl
            cursor.getInt(offset + 5), // erroRate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // explainContent
            cursor.getInt(offset + 7), // explainContentType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // listeningUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localDrawingUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localExplainContent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localListeningUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // localStemContent
            cursor.getInt(offset + 13), // lockInputType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // parentQuestionId
            cursor.getInt(offset + 15), // questionSystemType
            cursor.getInt(offset + 16), // questionUserType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sonQuestionIds
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // stemContent
            cursor.getInt(offset + 19), // stemContentType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // systemCatalogId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tagCodes
            cursor.getInt(offset + 22), // totalScores
            cursor.getInt(offset + 23), // verifyStatus
            cursor.getInt(offset + 24), // questionIndex
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // role
        );
        return entity;
    }
     
    /**
     * Fills an existing instance through setters, using the same offset + n mapping, so callers
     * can refresh a Question without allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, Question entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAudioFileList(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Int columns are read with getInt without an isNull check, because rows written through
        // this DAO into a table from createTable never hold NULL there.
        entity.setCheckType(cursor.getInt(offset + 2));
        entity.setDifficulty(cursor.getInt(offset + 3));
        entity.setDrawingUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setErroRate(cursor.getInt(offset + 5));
        // explainContent at offset + 6 and its type at offset + 7 are set as a pair; the string
        // may be null, the int may not.
        entity.setExplainContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExplainContentType(cursor.getInt(offset + 7));
        entity.setListeningUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalDrawingUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocalExplainContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalListeningUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalStemContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLockInputType(cursor.getInt(offset + 13));
        // parentQuestionId and sonQuestionIds are both nullable text. They are stored and read as
        // given, with no check that the ids refer to existing questions.
        entity.setParentQuestionId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQuestionSystemType(cursor.getInt(offset + 15));
        entity.setQuestionUserType(cursor.getInt(offset + 16));
        entity.setSonQuestionIds(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStemContent(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStemContentType(cursor.getInt(offset + 19));
        entity.setSystemCatalogId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTagCodes(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTotalScores(cursor.getInt(offset + 22));
        entity.setVerifyStatus(cursor.getInt(offset + 23));
        entity.setQuestionIndex(cursor.getInt(offset + 24));
        // role, at offset + 25, is the last column this entity occupies; any columns after it in
        // the cursor begin at offset + 26.
        entity.setRole(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /**
     * The key is the text id, so the rowId from the insert is not used, and the key is whatever id
     * the entity already had.
     */
    @Override
    protected final String updateKeyAfterInsert(Question entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public String getKey(Question entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A Question counts as keyed whenever its id is non-null, even if no row with that id exists
     * yet.
     */
    @Override
    public boolean hasKey(Question entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

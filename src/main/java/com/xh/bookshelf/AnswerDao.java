/*
 * Maps Answer objects to rows of the keyless ANSWER table through greenDAO. createTable and
 * dropTable issue the DDL, the two bindValues overloads copy an entity's seven fields into
 * statement parameters, and the readEntity overloads copy cursor columns back. Every method relies
 * on one column order: Property ordinal n is CREATE TABLE column n, bind index n + 1 and cursor
 * position offset + n, so a column change must be made in all of them together. With no primary
 * key, every key method reports no key for any entity.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.db.local.Answer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ANSWER".
*/
public class AnswerDao extends AbstractDao<Answer, Void> {

    public static final String TABLENAME = "ANSWER";

    /**
     * Properties of entity Answer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give the cursor positions and, plus one, the bind indexes; no property
         * is flagged as primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(2, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property InputType = new Property(3, int.class, "inputType", false, "INPUT_TYPE");
        public final static Property FileList = new Property(4, String.class, "fileList", false, "FILE_LIST");
        public final static Property LocalContent = new Property(5, String.class, "localContent", false, "LOCAL_CONTENT");
        public final static Property Index = new Property(6, int.class, "index", false, "INDEX");
    }


    public AnswerDao(DaoConfig config) {
        super(config);
    }
    
    public AnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so the call does nothing when the table already exists.
        // String columns accept NULL and int columns are NOT NULL, matching which fields
        // bindValues may leave unbound. Every name is quoted, which lets INDEX, an SQL keyword,
        // serve as a column name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANSWER\" (" + //
                "\"ID\" TEXT ," + // 0: id
                "\"CONTENT\" TEXT ," + // 1: content
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 2: contentType
                "\"INPUT_TYPE\" INTEGER NOT NULL ," + // 3: inputType
                "\"FILE_LIST\" TEXT ," + // 4: fileList
                "\"LOCAL_CONTENT\" TEXT ," + // 5: localContent
                "\"INDEX\" INTEGER NOT NULL );"); // 6: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANSWER\"";
        db.execSQL(sql);
    }

    /**
     * Binds for greenDAO's Database wrapper; the SQLiteStatement overload below must keep the same
     * indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Answer entity) {
        // A statement keeps its bindings between executions, so this reset is needed; otherwise a
        // null field would inherit the previous entity's value instead of being stored as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // The primitive ints are always bound, which satisfies the NOT NULL CONTENT_TYPE and
        // INPUT_TYPE columns.
        stmt.bindLong(3, entity.getContentType());
        stmt.bindLong(4, entity.getInputType());
 
        String fileList = entity.getFileList();
        if (fileList != null) {
            stmt.bindString(5, fileList);
        }
 
        String localContent = entity.getLocalContent();
        if (localContent != null) {
            stmt.bindString(6, localContent);
        }
        stmt.bindLong(7, entity.getIndex());
    }

    /**
     * Same bindings as the Database overload, but for a plain Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Answer entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getContentType());
        stmt.bindLong(4, entity.getInputType());
 
        String fileList = entity.getFileList();
        if (fileList != null) {
            stmt.bindString(5, fileList);
        }
 
        String localContent = entity.getLocalContent();
        if (localContent != null) {
            stmt.bindString(6, localContent);
        }
        stmt.bindLong(7, entity.getIndex());
    }

    /**
     * No key column exists, so no key is read, whatever the row holds.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * offset is where this entity's first column sits in the cursor, nonzero when other columns
     * come first. Each string is checked with isNull, so a NULL column becomes a null field.
     */
    @Override
    public Answer readEntity(Cursor cursor, int offset) {
        Answer entity = new Answer( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getInt(offset + 2), // contentType
            cursor.getInt(offset + 3), // inputType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileList
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localContent
            cursor.getInt(offset + 6) // index
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, in the same order as the
     * constructor call.
     */
    @Override
    public void readEntity(Cursor cursor, Answer entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentType(cursor.getInt(offset + 2));
        entity.setInputType(cursor.getInt(offset + 3));
        entity.setFileList(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIndex(cursor.getInt(offset + 6));
     }
    
    /**
     * The row id is ignored because there is no key field to fill.
     */
    @Override
    protected final Void updateKeyAfterInsert(Answer entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(Answer entity) {
        return null;
    }

    /**
     * Returns false for every Answer, consistent with getKey returning null.
     */
    @Override
    public boolean hasKey(Answer entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

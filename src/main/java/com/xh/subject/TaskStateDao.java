/*
 * Maps TaskState objects to rows of TASK_STATE for greenDAO, with column 0 holding the
 * autoincrement _id key and column 1 the TASK_ID text. Writes go through bindValues, which clears
 * old bindings and then binds only non-null fields, so a missing id is left for SQLite to assign.
 * updateKeyAfterInsert then copies that new row id back into the entity. Reads go through readKey
 * and the two readEntity methods, which read columns at an offset into the cursor. createTable
 * must have run first; MigrationHelper can call it by reflection.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.model.bean.TaskState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TASK_STATE".
*/
public class TaskStateDao extends AbstractDao<TaskState, Long> {

    public static final String TABLENAME = "TASK_STATE";

    /**
     * Properties of entity TaskState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the cursor offsets read
         * below, so a change to one must be made in all.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
    }

    public TaskStateDao(DaoConfig config) {
        super(config);
    }
    
    public TaskStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // MigrationHelper passes true here, which makes the statement do nothing if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT);"); // 1: taskId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskState entity) {
        // A statement may be reused for several entities, so without this a null field would keep
        // the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound parameter is NULL, so an entity with no id inserts NULL into the INTEGER
        // PRIMARY KEY AUTOINCREMENT column, and SQLite picks a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskState entity) {
        // Binds the same values for the Android SQLiteStatement path, so the two overloads must
        // stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskState readEntity(Cursor cursor, int offset) {
        // The arguments must follow the TaskState(Long id, String taskId) constructor order.
        TaskState entity = new TaskState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // taskId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskState entity, int offset) {
        // Refills an existing entity in place instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskState entity, long rowId) {
        // Example: inserting TaskState(null, "t1") into an empty table gives rowId 1, which
        // becomes the entity's id so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskState entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskState entity) {
        // Unlike getKey, this dereferences entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update existing rows through this DAO, not only insert them.
        return true;
    }
    
}

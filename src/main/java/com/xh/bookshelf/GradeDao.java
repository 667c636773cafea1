/*
 * Maps the Grade entity to the GRADE table for greenDAO. It creates and drops the table, binds a
 * Grade's nine fields into insert and update statements, and builds or refills Grade objects from
 * cursor rows. All of these paths share one column order, gradeCode through stageId, with
 * positions fixed by Properties, so the SQL, the bind indices and the cursor offsets must change
 * together. The entity has no primary key, so the key type is Void and every key method returns
 * null or false.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.book.model.bean.Grade;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GRADE".
*/
public class GradeDao extends AbstractDao<Grade, Void> {

    public static final String TABLENAME = "GRADE";

    /**
     * Properties of entity Grade.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 follow the column order in createTable. None is marked as a primary key,
         * including Id, whose ID column is a plain NOT NULL integer.
         */
        public final static Property GradeCode = new Property(0, int.class, "gradeCode", false, "GRADE_CODE");
        public final static Property GradeName = new Property(1, String.class, "gradeName", false, "GRADE_NAME");
        public final static Property StageType = new Property(2, int.class, "stageType", false, "STAGE_TYPE");
        public final static Property DictionaryId = new Property(3, String.class, "dictionaryId", false, "DICTIONARY_ID");
        public final static Property Id = new Property(4, int.class, "id", false, "ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property ParamType = new Property(6, String.class, "paramType", false, "PARAM_TYPE");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property StageId = new Property(8, int.class, "stageId", false, "STAGE_ID");
    }


    public GradeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This is the form DaoSession calls, passing its cloned config and itself.
     */
    public GradeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on a database that already has GRADE;
        // with false, a second call fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // int fields become INTEGER NOT NULL and String fields become nullable TEXT, which matches
        // how bindValues and readEntity handle nulls.
        db.execSQL("CREATE TABLE " + constraint + "\"GRADE\" (" + //
                "\"GRADE_CODE\" INTEGER NOT NULL ," + // 0: gradeCode
                "\"GRADE_NAME\" TEXT," + // 1: gradeName
                "\"STAGE_TYPE\" INTEGER NOT NULL ," + // 2: stageType
                "\"DICTIONARY_ID\" TEXT," + // 3: dictionaryId
                "\"ID\" INTEGER NOT NULL ," + // 4: id
                "\"NAME\" TEXT," + // 5: name
                "\"PARAM_TYPE\" TEXT," + // 6: paramType
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"STAGE_ID\" INTEGER NOT NULL );"); // 8: stageId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GRADE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Grade entity) {
        // A reused statement keeps its old bindings, so they are cleared first. A null string is
        // then skipped below, and its slot is bound as SQL NULL instead of the previous row's
        // value.
        stmt.clearBindings();
        // Bind indices are the property ordinal plus one, because statement parameters start at 1.
        // For example, gradeCode (ordinal 0) goes to index 1 and stageId (ordinal 8) goes to index
        // 9.
        stmt.bindLong(1, entity.getGradeCode());
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(2, gradeName);
        }
        stmt.bindLong(3, entity.getStageType());
 
        String dictionaryId = entity.getDictionaryId();
        if (dictionaryId != null) {
            stmt.bindString(4, dictionaryId);
        }
        stmt.bindLong(5, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String paramType = entity.getParamType();
        if (paramType != null) {
            stmt.bindString(7, paramType);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getStageId());
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's native statement; the two must
     * be edited together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Grade entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGradeCode());
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(2, gradeName);
        }
        stmt.bindLong(3, entity.getStageType());
 
        String dictionaryId = entity.getDictionaryId();
        if (dictionaryId != null) {
            stmt.bindString(4, dictionaryId);
        }
        stmt.bindLong(5, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String paramType = entity.getParamType();
        if (paramType != null) {
            stmt.bindString(7, paramType);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getStageId());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and null is returned for every row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Grade readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal. If a query places GRADE's columns after nine
        // others, it passes offset 9, gradeCode comes from column 9 and stageId from column 17.
        // TEXT columns are null-checked first, while int columns are read with getInt directly.
        Grade entity = new Grade( //
            cursor.getInt(offset + 0), // gradeCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gradeName
            cursor.getInt(offset + 2), // stageType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dictionaryId
            cursor.getInt(offset + 4), // id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // paramType
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8) // stageId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Grade entity, int offset) {
        // Writes the same nine columns into an existing Grade through its setters, using the same
        // offsets and null handling as the constructor form.
        entity.setGradeCode(cursor.getInt(offset + 0));
        entity.setGradeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStageType(cursor.getInt(offset + 2));
        entity.setDictionaryId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setId(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParamType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setStageId(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Grade entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Grade entity) {
        // Null for every Grade, in line with the Void key type.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Grade entity) {
        // Always false, since no Grade field serves as a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the setter-based readEntity above is what writes fields into an existing
        // Grade.
        return true;
    }
    

}

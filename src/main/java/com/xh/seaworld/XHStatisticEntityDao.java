/*
 * Maps XHStatisticEntity objects to rows of the XHSTATISTIC_ENTITY SQLite table for greenDAO.
 * Properties fixes each field's ordinal and column name, and createTable builds the columns in
 * that same order. The bindValues overloads write fields to 1-based statement parameters in that
 * order, and the readEntity methods read them back from cursor positions offset + ordinal. The
 * Long key is the autoincrement _id column, which the DAO copies back into the entity after an
 * insert.
 */
package com.xh.seaworld;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_seaworld.common.bean.XHStatisticEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "XHSTATISTIC_ENTITY".
*/
public class XHStatisticEntityDao extends AbstractDao<XHStatisticEntity, Long> {

    /**
     * Query code uses this name, so it has to stay equal to the table name that createTable and
     * dropTable each hard-code in their SQL.
     */
    public static final String TABLENAME = "XHSTATISTIC_ENTITY";

    /**
     * Properties of entity XHStatisticEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is both the column's position in createTable
         * and its cursor offset in readEntity. The fourth marks the primary key and the last is
         * the SQL column name. Id is a boxed Long so a new entity can hold null until the database
         * assigns _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive-typed properties map to NOT NULL columns, which is why readEntity reads them
         * without an isNull check; String properties map to nullable TEXT columns.
         */
        public final static Property AvgScore = new Property(1, float.class, "avgScore", false, "AVG_SCORE");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property CatalogId = new Property(3, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property ClassId = new Property(4, int.class, "classId", false, "CLASS_ID");
        public final static Property DialogueDuration = new Property(5, long.class, "dialogueDuration", false, "DIALOGUE_DURATION");
        public final static Property SelfPracticeNum = new Property(6, int.class, "selfPracticeNum", false, "SELF_PRACTICE_NUM");
        public final static Property StudentId = new Property(7, int.class, "studentId", false, "STUDENT_ID");
        public final static Property StudentName = new Property(8, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property SuperiorNum = new Property(9, int.class, "superiorNum", false, "SUPERIOR_NUM");
        public final static Property TotalScore = new Property(10, float.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property MType = new Property(11, int.class, "mType", false, "M_TYPE");
    }


    public XHStatisticEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when a session creates the DAO; the session's config supplies the table info and
     * identity scope.
     */
    public XHStatisticEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here has to match the Property ordinals, because readEntity reads by
        // position rather than by name.
        db.execSQL("CREATE TABLE " + constraint + "\"XHSTATISTIC_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AVG_SCORE\" REAL NOT NULL ," + // 1: avgScore
                "\"BOOK_ID\" TEXT ," + // 2: bookId
                "\"CATALOG_ID\" TEXT ," + // 3: catalogId
                "\"CLASS_ID\" INTEGER NOT NULL ," + // 4: classId
                "\"DIALOGUE_DURATION\" INTEGER NOT NULL ," + // 5: dialogueDuration
                "\"SELF_PRACTICE_NUM\" INTEGER NOT NULL ," + // 6: selfPracticeNum
                "\"STUDENT_ID\" INTEGER NOT NULL ," + // 7: studentId
                "\"STUDENT_NAME\" TEXT ," + // 8: studentName
                "\"SUPERIOR_NUM\" INTEGER NOT NULL ," + // 9: superiorNum
                "\"TOTAL_SCORE\" REAL NOT NULL ," + // 10: totalScore
                "\"M_TYPE\" INTEGER NOT NULL );"); // 11: mType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XHSTATISTIC_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XHStatisticEntity entity) {
        // clearBindings resets every parameter to NULL, so a null id or null String field simply
        // stays unbound and is stored as NULL; without it a reused statement would keep the
        // previous entity's values.
        stmt.clearBindings();

        // The parameter index is ordinal + 1 because SQLite parameters are 1-based: id (ordinal 0)
        // goes to 1 and mType (ordinal 11) goes to 12. A null id leaves _id NULL, and the INTEGER
        // PRIMARY KEY AUTOINCREMENT column then gets a new rowid from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Float scores are widened to double for bindDouble and stored in the REAL column.
        stmt.bindDouble(2, entity.getAvgScore());
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(4, catalogId);
        }
        stmt.bindLong(5, entity.getClassId());
        stmt.bindLong(6, entity.getDialogueDuration());
        stmt.bindLong(7, entity.getSelfPracticeNum());
        stmt.bindLong(8, entity.getStudentId());
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(9, studentName);
        }
        stmt.bindLong(10, entity.getSuperiorNum());
        stmt.bindDouble(11, entity.getTotalScore());
        stmt.bindLong(12, entity.getMType());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a plain Android SQLiteStatement;
     * the two have to change together or the two paths would write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XHStatisticEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getAvgScore());
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        String catalogId = entity.getCatalogId();
        if (catalogId != null) {
            stmt.bindString(4, catalogId);
        }
        stmt.bindLong(5, entity.getClassId());
        stmt.bindLong(6, entity.getDialogueDuration());
        stmt.bindLong(7, entity.getSelfPracticeNum());
        stmt.bindLong(8, entity.getStudentId());
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(9, studentName);
        }
        stmt.bindLong(10, entity.getSuperiorNum());
        stmt.bindDouble(11, entity.getTotalScore());
        stmt.bindLong(12, entity.getMType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0; a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public XHStatisticEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset through offset + 11 in ordinal order; for
        // example, with offset 3, avgScore comes from column 4 and mType from column 14. TEXT
        // columns are checked with isNull so they give null, while NOT NULL numeric columns are
        // read directly.
        XHStatisticEntity entity = new XHStatisticEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getFloat(offset + 1), // avgScore
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // catalogId
            cursor.getInt(offset + 4), // classId
            cursor.getLong(offset + 5), // dialogueDuration
            cursor.getInt(offset + 6), // selfPracticeNum
            cursor.getInt(offset + 7), // studentId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // studentName
            cursor.getInt(offset + 9), // superiorNum
            cursor.getFloat(offset + 10), // totalScore
            cursor.getInt(offset + 11) // mType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, XHStatisticEntity entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the
        // constructor-based readEntity, so the two must list the same fields at the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvgScore(cursor.getFloat(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCatalogId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClassId(cursor.getInt(offset + 4));
        entity.setDialogueDuration(cursor.getLong(offset + 5));
        entity.setSelfPracticeNum(cursor.getInt(offset + 6));
        entity.setStudentId(cursor.getInt(offset + 7));
        entity.setStudentName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSuperiorNum(cursor.getInt(offset + 9));
        entity.setTotalScore(cursor.getFloat(offset + 10));
        entity.setMType(cursor.getInt(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(XHStatisticEntity entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it in the entity lets a later update
        // or delete of the same object target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(XHStatisticEntity entity) {
        // Returns null for a null entity, and also for one not yet inserted whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(XHStatisticEntity entity) {
        // Unlike getKey, this dereferences entity, so it must not be passed null; it reports
        // whether the entity already has a database id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells the base class that loaded entities can be updated and refreshed in place
        // through the three-argument readEntity.
        return true;
    }

}

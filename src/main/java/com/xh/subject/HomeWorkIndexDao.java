/*
 * Maps HomeWorkIndex objects, a String id and an int index, to the two-column HOME_WORK_INDEX
 * table for greenDAO. Unlike the autoincrement tables, the key is a TEXT primary key that the
 * caller supplies. Inserting never generates an id, so updateKeyAfterInsert just returns the
 * entity's own one. Binding and reading follow the ordinals in Properties: id at parameter 1 and
 * cursor offset + 0, index at parameter 2 and offset + 1.
 */
package com.xh.subject;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.subject.db.HomeWorkIndex;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HOME_WORK_INDEX".
*/
public class HomeWorkIndexDao extends AbstractDao<HomeWorkIndex, String> {

    public static final String TABLENAME = "HOME_WORK_INDEX";

    /**
     * Properties of entity HomeWorkIndex.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The String key column is named ID, not _id, and the fourth argument marks it as the
         * primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
    }

    public HomeWorkIndexDao(DaoConfig config) {
        super(config);
    }
    
    public HomeWorkIndexDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The double quotes around column names are what let INDEX, an SQL keyword, serve as a
        // column name; the NOT NULL primary key means every row needs an id.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_WORK_INDEX\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"INDEX\" INTEGER NOT NULL);"); // 1: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_WORK_INDEX\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeWorkIndex entity) {
        // clearBindings resets parameters to NULL, so a null id stays unbound, and the NOT NULL
        // primary key then makes that insert fail.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // index is a primitive int, so it is always bound.
        stmt.bindLong(2, entity.getIndex());
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement; the two have to be kept in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeWorkIndex entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getIndex());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the String key at offset + 0, giving null for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public HomeWorkIndex readEntity(Cursor cursor, int offset) {
        HomeWorkIndex entity = new HomeWorkIndex( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1) // index
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HomeWorkIndex entity, int offset) {
        // Refreshes an existing instance with the same offsets as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(HomeWorkIndex entity, long rowId) {
        // rowId is ignored because SQLite's internal rowid is not the key here; the entity's
        // String id already is.
        return entity.getId();
    }
    
    @Override
    public String getKey(HomeWorkIndex entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeWorkIndex entity) {
        // Requires a non-null entity; returns true when an id is set, which an insert needs
        // because of the NOT NULL key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

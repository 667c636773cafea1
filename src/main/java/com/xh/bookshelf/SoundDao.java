/*
 * Maps Sound objects to the two-column SOUND table through greenDAO's AbstractDao, keyed by the
 * text path. The caller supplies the path, so inserts bind it directly and the SQLite row id is
 * never used as the key. Reads rebuild a Sound from the path and time columns starting at the
 * cursor offset.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.db.local.Sound;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SOUND".
*/
public class SoundDao extends AbstractDao<Sound, String> {

    public static final String TABLENAME = "SOUND";

    /**
     * Properties of entity Sound.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and primary key, matching the first CREATE TABLE column and readKey's offset +
         * 0.
         */
        public final static Property Path = new Property(0, String.class, "path", true, "PATH");
        public final static Property Time = new Property(1, int.class, "time", false, "TIME");
    }


    public SoundDao(DaoConfig config) {
        super(config);
    }
    
    public SoundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SOUND\" (" + //
                "\"PATH\" TEXT PRIMARY KEY NOT NULL ," + // 0: path
                "\"TIME\" INTEGER NOT NULL );"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOUND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sound entity) {
        stmt.clearBindings();
 
        // A null path is skipped and stays NULL from clearBindings, which the NOT NULL key
        // rejects.
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(1, path);
        }
        // time is a primitive int, bound at index 2 (ordinal 1 plus one).
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sound entity) {
        stmt.clearBindings();
 
        // Same as the Database overload, on an Android SQLiteStatement.
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(1, path);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Sound readEntity(Cursor cursor, int offset) {
        // TIME is NOT NULL, so it is read with getInt and no null check.
        Sound entity = new Sound( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // path
            cursor.getInt(offset + 1) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sound entity, int offset) {
        entity.setPath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getInt(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Sound entity, long rowId) {
        // The key is the caller's path, so rowId is ignored and the entity is not changed.
        return entity.getPath();
    }
    
    @Override
    public String getKey(Sound entity) {
        if(entity != null) {
            return entity.getPath();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sound entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getPath() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

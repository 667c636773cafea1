/*
 * Maps SetInfo objects to the SET_INFO table through greenDAO's AbstractDao, keyed by a nullable
 * Long id stored in SQLite's autoincrement _id column. An entity inserted with a null id leaves
 * that parameter NULL, so SQLite picks the id. updateKeyAfterInsert then copies the new row id
 * back into the entity so later key lookups work. The Properties ordinals, CREATE TABLE column
 * order, bind indexes and cursor offsets all follow the same five-column layout.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.common.SetInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SET_INFO".
*/
public class SetInfoDao extends AbstractDao<SetInfo, Long> {

    public static final String TABLENAME = "SET_INFO";

    /**
     * Properties of entity SetInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id is a boxed Long so that null can mark an entity with no key yet, which is what
         * hasKey checks. Its column name is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * subjects and type are primitive longs stored in NOT NULL columns, so they always carry a
         * value.
         */
        public final static Property Subjects = new Property(1, long.class, "subjects", false, "SUBJECTS");
        public final static Property Type = new Property(2, long.class, "type", false, "TYPE");
        public final static Property Permissions = new Property(3, String.class, "permissions", false, "PERMISSIONS");
        public final static Property ConfigItem = new Property(4, String.class, "configItem", false, "CONFIG_ITEM");
    }


    public SetInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SetInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id an alias of the SQLite rowid. New ids never
        // reuse those of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SET_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SUBJECTS\" INTEGER NOT NULL ," + // 1: subjects
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"PERMISSIONS\" TEXT ," + // 3: permissions
                "\"CONFIG_ITEM\" TEXT );"); // 4: configItem
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SET_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SetInfo entity) {
        stmt.clearBindings();
 
        // A null id stays as the NULL set by clearBindings, which lets SQLite assign the next id;
        // a non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSubjects());
        stmt.bindLong(3, entity.getType());
 
        // Optional text: a null permissions or configItem stays NULL in the row.
        String permissions = entity.getPermissions();
        if (permissions != null) {
            stmt.bindString(4, permissions);
        }
 
        String configItem = entity.getConfigItem();
        if (configItem != null) {
            stmt.bindString(5, configItem);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SetInfo entity) {
        stmt.clearBindings();
 
        // Same bindings as the Database overload, on an Android SQLiteStatement; keep the index
        // order identical.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSubjects());
        stmt.bindLong(3, entity.getType());
 
        String permissions = entity.getPermissions();
        if (permissions != null) {
            stmt.bindString(4, permissions);
        }
 
        String configItem = entity.getConfigItem();
        if (configItem != null) {
            stmt.bindString(5, configItem);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it reads offset + 0, mapping SQL NULL to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SetInfo readEntity(Cursor cursor, int offset) {
        // getLong is used without a null check for SUBJECTS and TYPE because those columns are NOT
        // NULL.
        SetInfo entity = new SetInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // subjects
            cursor.getLong(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // permissions
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // configItem
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SetInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubjects(cursor.getLong(offset + 1));
        entity.setType(cursor.getLong(offset + 2));
        entity.setPermissions(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConfigItem(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SetInfo entity, long rowId) {
        // Stores the id SQLite assigned. For example, an insert returning rowId 5 makes getId()
        // return 5, and 5 is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SetInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SetInfo entity) {
        // Does not guard against a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps AppCategory objects to the five-column APP_CATEGORY table through greenDAO's AbstractDao.
 * The static createTable and dropTable issue DDL. bindValues writes an entity into a prepared
 * statement, and readEntity reads one back from a cursor at a given offset. The DDL column order,
 * the Properties ordinals, the 1-based bind indexes and the 0-based cursor offsets must stay
 * aligned. The table declares no key, so Void is the key type and every key hook returns null or
 * false.
 */
package com.xh.library.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.library.data.entity.AppCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_CATEGORY".
*/
public class AppCategoryDao extends AbstractDao<AppCategory, Void> {

    /**
     * createTable and dropTable spell this name out themselves, so keep all three in step.
     */
    public static final String TABLENAME = "APP_CATEGORY";

    /**
     * Properties of entity AppCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is both the DDL position and the cursor offset; the statement index is
         * ordinal + 1. None of the five properties is a primary key.
         */
        public final static Property CategoryId = new Property(0, int.class, "categoryId", false, "CATEGORY_ID");
        /**
         * The only nullable column, since its DDL has no NOT NULL.
         */
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IsArrange = new Property(2, int.class, "isArrange", false, "IS_ARRANGE");
        public final static Property SearchType = new Property(3, int.class, "searchType", false, "SEARCH_TYPE");
        /**
         * Last column: ordinal 4, bind index 5. An added column would follow as ordinal 5 with
         * bind index 6.
         */
        public final static Property Open = new Property(4, int.class, "open", false, "OPEN");
    }


    /**
     * Builds the DAO without a session; DaoSession calls the constructor that also takes itself.
     */
    public AppCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public AppCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, creating a table that already exists raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CATEGORY\" (" + //
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 0: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 1: categoryName
                "\"IS_ARRANGE\" INTEGER NOT NULL ," + // 2: isArrange
                "\"SEARCH_TYPE\" INTEGER NOT NULL ," + // 3: searchType
                "\"OPEN\" INTEGER NOT NULL );"); // 4: open
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The IF EXISTS clause makes dropping an absent table harmless.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CATEGORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCategory entity) {
        // Clears leftovers from the last entity bound to this reused statement, so a skipped index
        // 2 ends up NULL rather than stale.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        // For a null name the bind is skipped and the parameter stays NULL after the clear.
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        // Indexes 3 to 5 carry ordinals 2 to 4; each int value widens to long.
        stmt.bindLong(3, entity.getIsArrange());
        stmt.bindLong(4, entity.getSearchType());
        stmt.bindLong(5, entity.getOpen());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCategory entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; both need the same index for
        // each field.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        stmt.bindLong(3, entity.getIsArrange());
        stmt.bindLong(4, entity.getSearchType());
        stmt.bindLong(5, entity.getOpen());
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
    public AppCategory readEntity(Cursor cursor, int offset) {
        // Reads column i at offset + i; for example, with offset 0, open comes from cursor column
        // 4. The isNull check turns a stored NULL name into a Java null. The int columns are NOT
        // NULL and are read directly.
        AppCategory entity = new AppCategory( //
            cursor.getInt(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.getInt(offset + 2), // isArrange
            cursor.getInt(offset + 3), // searchType
            cursor.getInt(offset + 4) // open
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppCategory entity, int offset) {
        // Overwrites all five fields of an existing entity from the same offsets as the
        // constructor form.
        entity.setCategoryId(cursor.getInt(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsArrange(cursor.getInt(offset + 2));
        entity.setSearchType(cursor.getInt(offset + 3));
        entity.setOpen(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(AppCategory entity, long rowId) {
        // The insert's rowId has no field to land in, so it is dropped.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AppCategory entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AppCategory entity) {
        // False for every entity, since the table has no key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    


}

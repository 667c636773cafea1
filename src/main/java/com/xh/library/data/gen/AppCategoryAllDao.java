/*
 * Maps AppCategoryAll objects to rows of the APP_CATEGORY_ALL table through greenDAO's
 * AbstractDao. createTable and dropTable manage the table itself. bindValues copies an entity's
 * six fields into a prepared statement, and the two readEntity methods turn a cursor row back into
 * an entity. The column order in createTable, the Properties ordinals, the bind indexes and the
 * cursor offsets all describe one layout, so they must change together. The table has no key
 * column, so the key type is Void and the key methods return only null or false.
 */
package com.xh.library.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.library.data.entity.AppCategoryAll;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_CATEGORY_ALL".
*/
public class AppCategoryAllDao extends AbstractDao<AppCategoryAll, Void> {

    /**
     * The same name is also written out literally in createTable and dropTable, so renaming the
     * table means editing all three places.
     */
    public static final String TABLENAME = "APP_CATEGORY_ALL";

    /**
     * Properties of entity AppCategoryAll.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the column's position in createTable and its cursor offset in
         * readEntity. Its bind index is one higher, because SQLite parameters start at 1. The
         * false flag marks a non-key column, and that holds for all six properties.
         */
        public final static Property CategoryId = new Property(0, int.class, "categoryId", false, "CATEGORY_ID");
        /**
         * This is the only object-typed property. CATEGORY_NAME lacks NOT NULL, so a null name is
         * stored as SQL NULL.
         */
        public final static Property CategoryName = new Property(1, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IsArrange = new Property(2, int.class, "isArrange", false, "IS_ARRANGE");
        public final static Property SearchType = new Property(3, int.class, "searchType", false, "SEARCH_TYPE");
        public final static Property Open = new Property(4, int.class, "open", false, "OPEN");
        /**
         * This column is ordinal 5, after the five columns it shares with the APP_CATEGORY layout.
         * A new column would take ordinal 6, bind index 7 and cursor offset + 6.
         */
        public final static Property StageType = new Property(5, int.class, "stageType", false, "STAGE_TYPE");
    }


    /**
     * This constructor takes no session; DaoSession uses the two-argument form below.
     */
    public AppCategoryAllDao(DaoConfig config) {
        super(config);
    }
    
    public AppCategoryAllDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the SQL words apart once the clause is spliced in. When
        // ifNotExists is false, execSQL raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CATEGORY_ALL\" (" + //
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 0: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 1: categoryName
                "\"IS_ARRANGE\" INTEGER NOT NULL ," + // 2: isArrange
                "\"SEARCH_TYPE\" INTEGER NOT NULL ," + // 3: searchType
                "\"OPEN\" INTEGER NOT NULL ," + // 4: open
                "\"STAGE_TYPE\" INTEGER NOT NULL );"); // 5: stageType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an error.
        // DevOpenHelper relies on this during upgrades.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CATEGORY_ALL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCategoryAll entity) {
        // The statement is reused across entities, so its bindings are reset first. Without this,
        // a null categoryName would leave the previous entity's name bound at index 2 instead of
        // NULL.
        stmt.clearBindings();
 
        // Ordinal 0 binds at index 1. Each int getter is widened to long for bindLong.
        stmt.bindLong(1, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        // When the name is null, index 2 is left unbound after the clear, and SQLite reads that as
        // NULL.
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        stmt.bindLong(3, entity.getIsArrange());
        stmt.bindLong(4, entity.getSearchType());
        stmt.bindLong(5, entity.getOpen());
        stmt.bindLong(6, entity.getStageType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCategoryAll entity) {
        // This overload does the same binding for Android's SQLiteStatement. Keep its indexes
        // identical to the DatabaseStatement version above.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(2, categoryName);
        }
        stmt.bindLong(3, entity.getIsArrange());
        stmt.bindLong(4, entity.getSearchType());
        stmt.bindLong(5, entity.getOpen());
        stmt.bindLong(6, entity.getStageType());
    }

    /**
     * There is no key column, so there is nothing to read and the key is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AppCategoryAll readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i; offset is nonzero when these columns follow others in
        // the cursor. For example, offset 3 reads categoryName from cursor column 4. Only
        // categoryName is checked with isNull, so SQL NULL maps to a Java null.
        AppCategoryAll entity = new AppCategoryAll( //
            cursor.getInt(offset + 0), // categoryId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryName
            cursor.getInt(offset + 2), // isArrange
            cursor.getInt(offset + 3), // searchType
            cursor.getInt(offset + 4), // open
            cursor.getInt(offset + 5) // stageType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppCategoryAll entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor form above.
        // Every field is overwritten, including a null name.
        entity.setCategoryId(cursor.getInt(offset + 0));
        entity.setCategoryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsArrange(cursor.getInt(offset + 2));
        entity.setSearchType(cursor.getInt(offset + 3));
        entity.setOpen(cursor.getInt(offset + 4));
        entity.setStageType(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(AppCategoryAll entity, long rowId) {
        // The rowId that SQLite assigns on insert is not copied into the entity, since there is no
        // key field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AppCategoryAll entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AppCategoryAll entity) {
        // Always false, because no entity of this type carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    


}

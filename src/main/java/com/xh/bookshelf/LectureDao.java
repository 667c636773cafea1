/*
 * Maps the Lecture entity to the xh_lecture table for greenDAO, binding its nine fields into
 * statements and reading them back from cursor rows in one shared column order. Field names differ
 * from column names; for example, id is stored in lecture_id and qid in question_id, so Properties
 * is where to find the column behind a field. The entity has no primary key, so the key type is
 * Void and the key methods return null or false.
 */
package com.xh.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.module_bookshelf.db.local.Lecture;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "xh_lecture".
*/
public class LectureDao extends AbstractDao<Lecture, Void> {

    public static final String TABLENAME = "xh_lecture";

    /**
     * Properties of entity Lecture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 fix both the bind indices (ordinal plus one) and the cursor offsets
         * (offset plus ordinal). No property is a primary key, including Id, which is a String
         * column.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "lecture_id");
        public final static Property Time = new Property(1, long.class, "time", false, "create_time");
        public final static Property UserId = new Property(2, int.class, "userId", false, "create_user_id");
        public final static Property DefaultType = new Property(3, int.class, "defaultType", false, "default_type");
        public final static Property DeleteType = new Property(4, int.class, "deleteType", false, "delete_type");
        public final static Property Length = new Property(5, int.class, "length", false, "lecture_length");
        public final static Property Url = new Property(6, String.class, "url", false, "lecture_url");
        public final static Property PublicType = new Property(7, int.class, "publicType", false, "public_type");
        public final static Property Qid = new Property(8, String.class, "qid", false, "question_id");
    }


    public LectureDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession calls this form, passing its cloned config and itself.
     */
    public LectureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Lecture entity) {
        // Clearing keeps a reused statement from holding an earlier Lecture's values. Because id,
        // url and qid are skipped when null, those slots are bound as SQL NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // time is a long, and bindLong keeps all 64 bits; the int fields that follow are widened
        // to long for binding.
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getDefaultType());
        stmt.bindLong(5, entity.getDeleteType());
        stmt.bindLong(6, entity.getLength());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
        stmt.bindLong(8, entity.getPublicType());
 
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(9, qid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Lecture entity) {
        // Mirrors the DatabaseStatement overload for Android's native statement; any column change
        // must be made in both.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getDefaultType());
        stmt.bindLong(5, entity.getDeleteType());
        stmt.bindLong(6, entity.getLength());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
        stmt.bindLong(8, entity.getPublicType());
 
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(9, qid);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so null is returned for every row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Lecture readEntity(Cursor cursor, int offset) {
        // Reads column offset plus ordinal: with offset 0, id comes from column 0 and qid from
        // column 8. time is read with getLong so values beyond the int range are not cut.
        Lecture entity = new Lecture( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.getInt(offset + 2), // userId
            cursor.getInt(offset + 3), // defaultType
            cursor.getInt(offset + 4), // deleteType
            cursor.getInt(offset + 5), // length
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.getInt(offset + 7), // publicType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // qid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Lecture entity, int offset) {
        // Refills an existing Lecture through its setters, with the same offsets and null checks
        // as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setDefaultType(cursor.getInt(offset + 3));
        entity.setDeleteType(cursor.getInt(offset + 4));
        entity.setLength(cursor.getInt(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublicType(cursor.getInt(offset + 7));
        entity.setQid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Lecture entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Lecture entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Lecture entity) {
        // Always false, as no Lecture field serves as a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the setter-based readEntity above is what writes into existing Lecture
        // objects.
        return true;
    }
    

}

/*
 * Maps TrackInfo entities to rows of the DEBUG_TRACK_INFO table, with three columns: an
 * autoincrement _id, TIME and TRACK_POINT_INFO text. The TrackInfo page index is used as the row
 * key. Writes go through bindValues, which puts the three fields into statement slots 1 to 3, and
 * reads go through readKey and readEntity, which read the same columns starting at a cursor
 * offset. The TrackPointInfo object is stored as a string by trackPointInfoConverter and turned
 * back into an object when read. After an insert, updateKeyAfterInsert copies the new row id back
 * onto the entity.
 */
package com.landaren.zennorio.debug.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.sora.tracker.entities.TrackPointInfo;

import app.runtime.EmptyArray;
import app.ui.kvrow.TrackInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEBUG_TRACK_INFO".
*/
public class DebugTrackInfoDao extends AbstractDao<TrackInfo, Long> {
    public static RuntimeDirector m__m;

    public static final String TABLENAME = "DEBUG_TRACK_INFO";

    /**
     * Properties of entity TrackInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column's position in the row, and that
         * position is the offset readKey and readEntity add to the cursor offset, so the order
         * here must match the CREATE TABLE column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property TrackPointInfo = new Property(2, String.class, "trackPointInfo", false, "TRACK_POINT_INFO");
    }

    /**
     * Used in both directions: convertToDatabaseValue when binding and convertToEntityProperty
     * when reading TRACK_POINT_INFO.
     */
    public final TrackPointInfo.PointConverter trackPointInfoConverter = new TrackPointInfo.PointConverter();

    public DebugTrackInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DebugTrackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, db, ifNotExists);
            return;
        }
        // With true the statement reads CREATE TABLE IF NOT EXISTS "DEBUG_TRACK_INFO" (...); with
        // false it fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEBUG_TRACK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"TRACK_POINT_INFO\" TEXT);"); // 2: trackPointInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, null, db, ifExists);
            return;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEBUG_TRACK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TrackInfo entity) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, stmt, entity);
            return;
        }
        // Clearing first matters because a statement is reused: a field that is null now leaves
        // its slot unbound, which SQLite reads as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // The page index goes into slot 1, the _id column. If it is null, the slot stays NULL and
        // AUTOINCREMENT lets SQLite choose the id.
        Long id = entity.getPageIndex();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        TrackPointInfo trackPointInfo = entity.getTrackPoint();
        if (trackPointInfo != null) {
            // The converted string is only bound when the object is non-null, so a missing track
            // point is stored as NULL and not passed to the converter.
            stmt.bindString(3, trackPointInfoConverter.convertToDatabaseValue(trackPointInfo));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TrackInfo entity) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, stmt, entity);
            return;
        }
        // Has the same steps as the DatabaseStatement overload for the plain Android statement
        // type, and the two must be kept in step so both write the same column values.
        stmt.clearBindings();
 
        Long id = entity.getPageIndex();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        TrackPointInfo trackPointInfo = entity.getTrackPoint();
        if (trackPointInfo != null) {
            stmt.bindString(3, trackPointInfoConverter.convertToDatabaseValue(trackPointInfo));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        if (m__m != null && m__m.isRedirect(4)) {
            return (Long) m__m.invocationDispatch(4, this, cursor, offset);
        }
        // Column 0 relative to offset is _id. A NULL there gives a null key, not 0, which getLong
        // would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrackInfo readEntity(Cursor cursor, int offset) {
        if (m__m != null && m__m.isRedirect(5)) {
            return (TrackInfo) m__m.invocationDispatch(5, this, cursor, offset);
        }
        // Columns are read relative to offset; for example, with offset 3, id, time and track
        // point come from cursor columns 3, 4 and 5.
        TrackInfo entity = new TrackInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 2)) // trackPointInfo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrackInfo entity, int offset) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, cursor, entity, offset);
            return;
        }
        // Refills an existing entity from the same columns and sets each field, including to null,
        // so no value from an earlier row is left behind.
        entity.setPageIndex(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTrackPoint(cursor.isNull(offset + 2) ? null : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    public final Long updateKeyAfterInsert(TrackInfo entity, long rowId) {
        if (m__m != null && m__m.isRedirect(7)) {
            return (Long) m__m.invocationDispatch(7, this, entity, rowId);
        }
        // The rowId SQLite returns for the insert becomes the entity's page index, so a later
        // update or delete targets that row.
        entity.setPageIndex(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrackInfo entity) {
        if (m__m != null && m__m.isRedirect(8)) {
            return (Long) m__m.invocationDispatch(8, this, entity);
        }
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getPageIndex();
        } else {
            return null;
        }
    }

    @Override    
    public final boolean isEntityUpdateable() {
        if (m__m != null && m__m.isRedirect(10)) {
            // Index 10 belongs to this method and 9 to hasKey below; the number ties each check to
            // its method, not to the order in the file.
            return (Boolean) m__m.invocationDispatch(10, this, EmptyArray.EMPTY);
        }
        return true;
    }
    
    @Override
    public boolean hasKey(TrackInfo entity) {
        if (m__m != null && m__m.isRedirect(9)) {
            return (Boolean) m__m.invocationDispatch(9, this, entity);
        }
        // A null page index means the entity has no row yet, so it must be inserted rather than
        // updated.
        return entity.getPageIndex() != null;
    }

}

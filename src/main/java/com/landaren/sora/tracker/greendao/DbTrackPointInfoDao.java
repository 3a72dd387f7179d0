/*
 * Maps DbTrackPointInfo objects onto a two-column SQLite table for greenDAO: an auto-assigned row
 * id, and one TEXT column holding the track point in the form TrackPointInfo.PointConverter
 * produces. bindValues turns an entity into statement parameters on write. readKey and readEntity
 * turn a cursor row back into an entity, and updateKeyAfterInsert copies the new row id back. The
 * column order in Properties, createTable and the cursor offsets must stay the same.
 */
package com.landaren.sora.tracker.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.sora.tracker.entities.TrackPointInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DB_TRACK_POINT_INFO": the track points waiting to be sent. */
public class DbTrackPointInfoDao extends AbstractDao<DbTrackPointInfo, Long> {

    public static final String TABLENAME = "DB_TRACK_POINT_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as String although the entity holds a TrackPointInfo, because the column stores
         * the converter's text form.
         */
        public final static Property TrackPointInfo = new Property(1, String.class, "trackPointInfo", false, "TRACK_POINT_INFO");
    }

    private final TrackPointInfo.PointConverter trackPointInfoConverter = new TrackPointInfo.PointConverter();

    public DbTrackPointInfoDao(DaoConfig config) {
        super(config);
    }

    public DbTrackPointInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_TRACK_POINT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TRACK_POINT_INFO\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_TRACK_POINT_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbTrackPointInfo entity) {
        // SQLite keeps old bindings on a reused statement until they are cleared; clearing turns
        // every parameter left unset into NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT id, e.g. 1
        // for the first row, and never reuses the ids of deleted rows.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        TrackPointInfo point = entity.getTrackPointInfo();
        if (point != null) {
            stmt.bindString(2, trackPointInfoConverter.convertToDatabaseValue(point));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbTrackPointInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DbTrackPointInfo readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor, with the id there and the point text
        // right after; a NULL text gives a null point without calling the converter.
        return new DbTrackPointInfo(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    @Override
    public void readEntity(Cursor cursor, DbTrackPointInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTrackPointInfo(cursor.isNull(offset + 1) ? null
                : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbTrackPointInfo entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates or deletes of this object can find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbTrackPointInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DbTrackPointInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

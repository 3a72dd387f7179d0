/*
 * Stores WolfExceptionInfo records in a seven-column SQLite table through greenDAO. createTable
 * and dropTable manage the table, and bindValues copies the entity's public fields into statement
 * parameters. readKey and the two readEntity methods turn a cursor row back into fields, and
 * updateKeyAfterInsert writes the new row id into the entity. Property ordinals, the column order
 * in createTable, bind positions and cursor offsets describe one layout and must change together.
 */
package com.landaren.wolf.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.wolf.base.entities.WolfExceptionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WOLF_EXCEPTION_INFO", in the form greenDAO generates.
 */
public class WolfExceptionInfoDao extends AbstractDao<WolfExceptionInfo, Long> {

    public static final String TABLENAME = "WOLF_EXCEPTION_INFO";

    /**
     * Properties of entity WolfExceptionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals count columns from the entity's start at 0; the bind positions below are these
         * plus one, since SQLite numbers parameters from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CrashTraceStr = new Property(1, String.class, "crashTraceStr", false, "CRASH_TRACE_STR");
        public final static Property SimpleMessage = new Property(2, String.class, "simpleMessage", false, "SIMPLE_MESSAGE");
        public final static Property ThreadName = new Property(3, String.class, "threadName", false, "THREAD_NAME");
        public final static Property ExceptionName = new Property(4, String.class, "exceptionName", false, "EXCEPTION_NAME");
        /**
         * TIME is an INTEGER column, written with bindLong and read back with getLong, so values
         * keep their full long range.
         */
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        public final static Property PageName = new Property(6, String.class, "pageName", false, "PAGE_NAME");
    }

    public WolfExceptionInfoDao(DaoConfig config) {
        super(config);
    }

    public WolfExceptionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false, an
        // existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WOLF_EXCEPTION_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CRASH_TRACE_STR\" TEXT ," + // 1: crashTraceStr
                "\"SIMPLE_MESSAGE\" TEXT ," + // 2: simpleMessage
                "\"THREAD_NAME\" TEXT ," + // 3: threadName
                "\"EXCEPTION_NAME\" TEXT ," + // 4: exceptionName
                "\"TIME\" INTEGER ," + // 5: time
                "\"PAGE_NAME\" TEXT);");  // 6: pageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WOLF_EXCEPTION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WolfExceptionInfo entity) {
        // Clearing first means each null field below goes in as NULL, not as the value bound for
        // an earlier entity on this reused statement.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            // A null id leaves the key NULL, so SQLite hands out a new AUTOINCREMENT id.
            stmt.bindLong(1, id);
        }
        String crashTraceStr = entity.crashTraceStr;
        if (crashTraceStr != null) {
            stmt.bindString(2, crashTraceStr);
        }
        String simpleMessage = entity.simpleMessage;
        if (simpleMessage != null) {
            stmt.bindString(3, simpleMessage);
        }
        String threadName = entity.threadName;
        if (threadName != null) {
            stmt.bindString(4, threadName);
        }
        String exceptionName = entity.exceptionName;
        if (exceptionName != null) {
            stmt.bindString(5, exceptionName);
        }
        Long time = entity.time;
        if (time != null) {
            stmt.bindLong(6, time);
        }
        String pageName = entity.pageName;
        if (pageName != null) {
            stmt.bindString(7, pageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WolfExceptionInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WolfExceptionInfo readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes a null field rather than 0 or an empty string, e.g. a row with
        // no TIME gives time == null.
        WolfExceptionInfo entity = new WolfExceptionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // crashTraceStr
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // simpleMessage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // threadName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // exceptionName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // pageName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WolfExceptionInfo entity, int offset) {
        // Refills an existing object in place, overwriting every field, so a NULL column resets
        // its field to null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.crashTraceStr = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.simpleMessage = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.threadName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.exceptionName = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.time = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.pageName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(WolfExceptionInfo entity, long rowId) {
        // rowId is the id SQLite assigned; keeping it on the entity lets the same object be
        // updated or deleted later.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(WolfExceptionInfo entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WolfExceptionInfo entity) {
        // An entity counts as keyed only once its id is set, by the caller or by
        // updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

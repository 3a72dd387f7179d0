/*
 * Stores WolfHttpLogInfo entries in an eleven-column SQLite table through greenDAO, one row per
 * recorded HTTP exchange. createTable and dropTable manage the table, and bindValues copies the
 * entity's public fields into statement parameters on write. readKey and the two readEntity
 * methods rebuild the fields from a cursor, and updateKeyAfterInsert hands the new row id back to
 * the entity. The layout is written out in Properties, createTable, bindValues and the cursor
 * offsets, and a given index must mean the same field in each.
 */
package com.landaren.wolf.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.wolf.base.entities.WolfHttpLogInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WOLF_HTTP_LOG_INFO", in the form greenDAO generates.
 */
public class WolfHttpLogInfoDao extends AbstractDao<WolfHttpLogInfo, Long> {

    public static final String TABLENAME = "WOLF_HTTP_LOG_INFO";

    /**
     * Properties of entity WolfHttpLogInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name; only Id is the key, kept in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Method = new Property(3, String.class, "method", false, "METHOD");
        /**
         * code is an Integer in Java; it is written through bindLong and read back with getInt.
         */
        public final static Property Code = new Property(4, Integer.class, "code", false, "CODE");
        public final static Property RequestBody = new Property(5, String.class, "requestBody", false, "REQUEST_BODY");
        public final static Property ResponseBody = new Property(6, String.class, "responseBody", false, "RESPONSE_BODY");
        public final static Property ErrorMessage = new Property(7, String.class, "errorMessage", false, "ERROR_MESSAGE");
        public final static Property TookMs = new Property(8, Long.class, "tookMs", false, "TOOK_MS");
        public final static Property Time = new Property(9, Long.class, "time", false, "TIME");
        public final static Property PageName = new Property(10, String.class, "pageName", false, "PAGE_NAME");
    }

    public WolfHttpLogInfoDao(DaoConfig config) {
        super(config);
    }

    public WolfHttpLogInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call do nothing; without it, an existing table makes
        // execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WOLF_HTTP_LOG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT ," + // 1: url
                "\"PATH\" TEXT ," + // 2: path
                "\"METHOD\" TEXT ," + // 3: method
                "\"CODE\" INTEGER ," + // 4: code
                "\"REQUEST_BODY\" TEXT ," + // 5: requestBody
                "\"RESPONSE_BODY\" TEXT ," + // 6: responseBody
                "\"ERROR_MESSAGE\" TEXT ," + // 7: errorMessage
                "\"TOOK_MS\" INTEGER ," + // 8: tookMs
                "\"TIME\" INTEGER ," + // 9: time
                "\"PAGE_NAME\" TEXT);");  // 10: pageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a drop of a table that was never created from throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WOLF_HTTP_LOG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WolfHttpLogInfo entity) {
        // The statement may be reused across entities; clearing makes every field left unbound
        // below go in as NULL. E.g. an entry with no errorMessage, stored after one that had it,
        // gets NULL rather than the earlier text.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            // Skipping a null id leaves parameter 1 NULL, and SQLite then picks the next
            // AUTOINCREMENT id.
            stmt.bindLong(1, id);
        }
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
        String path = entity.path;
        if (path != null) {
            stmt.bindString(3, path);
        }
        String method = entity.method;
        if (method != null) {
            stmt.bindString(4, method);
        }
        Integer code = entity.code;
        if (code != null) {
            // The Integer widens to long here, since the statement binds whole numbers only as
            // long.
            stmt.bindLong(5, code);
        }
        String requestBody = entity.requestBody;
        if (requestBody != null) {
            stmt.bindString(6, requestBody);
        }
        String responseBody = entity.responseBody;
        if (responseBody != null) {
            stmt.bindString(7, responseBody);
        }
        String errorMessage = entity.errorMessage;
        if (errorMessage != null) {
            stmt.bindString(8, errorMessage);
        }
        Long tookMs = entity.tookMs;
        if (tookMs != null) {
            stmt.bindLong(9, tookMs);
        }
        Long time = entity.time;
        if (time != null) {
            stmt.bindLong(10, time);
        }
        String pageName = entity.pageName;
        if (pageName != null) {
            stmt.bindString(11, pageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WolfHttpLogInfo entity) {
        // Wraps the Android statement, so both bind paths share one body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity starts in the cursor row, and the id is read from
        // that first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WolfHttpLogInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the WolfHttpLogInfo constructor's order; swapping two of the same type,
        // such as requestBody and responseBody, would still compile but would mix up the data.
        WolfHttpLogInfo entity = new WolfHttpLogInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // method
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // code
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // requestBody
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // responseBody
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // errorMessage
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // tookMs
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // pageName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WolfHttpLogInfo entity, int offset) {
        // Overwrites every field of an existing object from the row, so nothing of its earlier
        // state survives and NULL columns reset fields to null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.path = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.method = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.code = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.requestBody = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.responseBody = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.errorMessage = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.tookMs = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        entity.time = cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
        entity.pageName = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
    }

    @Override
    protected final Long updateKeyAfterInsert(WolfHttpLogInfo entity, long rowId) {
        // Called after an insert with SQLite's row id, e.g. 42: entity.id becomes 42, and the
        // entity can then be updated or deleted by key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(WolfHttpLogInfo entity) {
        // A null entity yields a null key, so callers need no check of their own.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WolfHttpLogInfo entity) {
        // True only once id is set, either by the caller or by updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

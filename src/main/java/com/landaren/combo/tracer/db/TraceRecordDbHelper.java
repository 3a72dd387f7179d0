/*
 * Creates and opens an SQLite database file holding one table of event text rows keyed by an
 * integer id, at schema version 1. Each lifecycle callback first asks the shared static director
 * whether its own index (0 create, 1 upgrade, 2 downgrade) is redirected; if so it hands over the
 * database and versions, otherwise it runs its local body.
 */
package com.landaren.combo.tracer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * des  ：埋点数据库帮助类
 */
public class TraceRecordDbHelper extends SQLiteOpenHelper {

    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE report_module_record (_id INTEGER PRIMARY KEY,event TEXT)";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS report_module_record";

    public static final String DATABASE_NAME = "COMBO_TRACE.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Static and shared by all instances; while it stays null, every callback runs its own body.
     */
    public static RuntimeDirector m__m;

    public TraceRecordDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RuntimeDirector m__m = TraceRecordDbHelper.m__m;
        // SQLiteOpenHelper calls onCreate only when the database file is first created, so the
        // CREATE TABLE without IF NOT EXISTS runs once per file.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{db});
            return;
        }
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RuntimeDirector m__m = TraceRecordDbHelper.m__m;
        // There is no return here, and nothing follows, so without a redirect an upgrade leaves
        // the table exactly as it is.
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{db, oldVersion, newVersion});
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RuntimeDirector m__m = TraceRecordDbHelper.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{db, oldVersion, newVersion});
            return;
        }
        // The SQLiteOpenHelper default throws an SQLiteException, so opening a file with a higher
        // stored version fails unless index 2 is redirected.
        super.onDowngrade(db, oldVersion, newVersion);
    }
}

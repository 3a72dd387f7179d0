/*
 * SQLite helper for the database file COMBO_REPORT.db. It holds one table, report_module_record,
 * with an integer _id primary key and a text event column.
 */
package com.torvinor.framework.module.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportRecordDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "COMBO_REPORT.db";
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE report_module_record (_id INTEGER PRIMARY KEY,event TEXT)";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS report_module_record";


    public ReportRecordDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, and creates the single table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // upgrades are not handled
    }

    /**
     * The SQLiteOpenHelper default throws when the stored database version is higher than
     * DATABASE_VERSION.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

}

package com.landaren.sdk.payplatform.report.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The pay event store: one table of encrypted event rows, read and written by ReportEventDao.
 */
class ReportRecordDbHelper(context: Context) :
    SQLiteOpenHelper(context, "lasion_pay_report.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // IF NOT EXISTS lets this run against a file that already holds the table without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS lasion_pay_report_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_entry TEXT)")
    }

    /**
     * This is empty, so raising the version leaves the old table as it is; any schema change needs
     * code here.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}

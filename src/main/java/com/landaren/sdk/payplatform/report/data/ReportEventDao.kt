/*
 * Keeps report event strings in one SQLite table, lasion_pay_report_record, through a single
 * database handle held by this object. init must run first: until it sets db, every other call
 * does nothing, and count and queryCountEvents return 0 or an empty list. Events are added one at
 * a time with insert, read back in batches with queryCountEvents, trimmed with deleteOldestEvents
 * and wiped with cleanUp. Each method catches and prints its own exceptions, so callers see no
 * failure, only a missing effect or an empty result.
 */
package com.landaren.sdk.payplatform.report.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

object ReportEventDao {
    /**
     * Null until init gets a writable database, and stays null if that call throws.
     */
    private var db: SQLiteDatabase? = null

    fun cleanUp() {
        try {
            db?.delete("lasion_pay_report_record", null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun count(): Int {
        try {
            val cursor = db?.query(
                "lasion_pay_report_record",
                null,
                null,
                null,
                null,
                null,
                null
            )
            // use closes the cursor after its row count is read; a null db yields 0.
            return cursor?.use { it.count } ?: return 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun deleteOldestEvents(count: Int) {
        try {
            // count goes straight into the LIMIT clause, so 5 removes up to five rows and a count
            // above the row total empties the table.
            db?.execSQL(
                "DELETE from lasion_pay_report_record where _id IN (Select _id from lasion_pay_report_record limit $count)",
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init(context: Context) {
        val dbHelper = ReportRecordDbHelper(context)
        try {
            db = dbHelper.writableDatabase
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun insert(event: String) {
        try {
            val values = ContentValues().apply {
                put("event_entry", event)
            }
            db?.insert("lasion_pay_report_record", null, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryCountEvents(count: Int): ArrayList<String> {
        try {
            // The last argument is the LIMIT, so count 20 returns at most 20 event_entry strings.
            db?.query(
                "lasion_pay_report_record",
                null,
                null,
                null,
                null,
                null,
                null,
                count.toString()
            )?.use {
                return when {
                    it.count == 0 -> ArrayList()
                    else -> {
                        val result = arrayListOf<String>()
                        val columnIndex = it.getColumnIndex("event_entry")
                        while (it.moveToNext()) {
                            result.add(it.getString(columnIndex))
                        }
                        result
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

}

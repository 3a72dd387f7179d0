/*
 * Stores report events as strings in the report_module_record SQLite table through one shared
 * database handle. init must run first: until then db stays null and every call does nothing, so
 * count returns 0 and queryCountEvents returns an empty list. Each failure is printed and
 * forwarded to KibanaDataReport instead of being thrown, so callers only ever see empty or zero
 * results.
 */
package com.torvinor.framework.module.report.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.torvinor.support.base.KibanaDataReport

import java.util.ArrayList
import java.util.HashMap

internal object ReportEventDao {
    private var db: SQLiteDatabase? = null

    /**
     * error_type is the same fixed text whatever the exception was, and message carries the stack
     * frames rather than the exception's own message.
     */
    private fun reportException(exceptionMessage: String) {
        val data: MutableMap<String, String> = HashMap()
        data["error_type"] = "report sqlite database locked."
        data["message"] = exceptionMessage
        KibanaDataReport.getInstance().report(data)
    }

    fun init(context: Context) {
        db =
            ReportRecordDbHelper(context).writableDatabase
    }

    fun insert(event: String) {
        try {
            val values = ContentValues()
            values.put("event", event)
            db?.insert("report_module_record", null, values)
        } catch (exception: Exception) {
            exception.printStackTrace()
            reportException(exception.stackTrace.contentToString())
        }
    }

    fun count(): Int {
        var cursor: Cursor? = null
        return try {
            cursor = db?.query(
                "report_module_record", null, null, null, null,
                null, null
            )
            if (cursor == null) {
                0
            } else cursor.use { it.count }
        } catch (exception: Exception) {
            exception.printStackTrace()
            reportException(exception.stackTrace.contentToString())
            0
        }
    }

    fun deleteOldestEvents(count: Int) {
        try {
            // count is an Int, so only digits reach the SQL. The subquery has no ORDER BY, so rows
            // go in SQLite's scan order. A negative count means no limit in SQLite, so -1 empties
            // the table.
            val sql = "DELETE from report_module_record where _id IN (Select _id from report_module_record limit $count)"
            db?.execSQL(sql)
        } catch (exception: Exception) {
            exception.printStackTrace()
            reportException(exception.stackTrace.contentToString())
        }
    }

    fun queryCountEvents(count: Int): ArrayList<String?> {
        var cursor: Cursor? = null
        try {
            // The last argument is the LIMIT clause: a count of 3 over 5 stored rows yields 3
            // events.
            cursor = db?.query(
                "report_module_record",
                null,
                null,
                null,
                null,
                null,
                null,
                count.toString()
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            reportException(exception.stackTrace.contentToString())
            return arrayListOf()
        }
        try {
            if (cursor == null) {
                return arrayListOf()
            }
            cursor.use {
                if (it.count == 0) {
                    return arrayListOf()
                }
                // A missing column gives -1, which makes getString throw and ends in the empty
                // list below.
                val column = it.getColumnIndex("event")
                val events = arrayListOf<String?>()
                while (it.moveToNext()) {
                    val event = it.getString(column)
                    events.add(event)
                }
                return events
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            reportException(exception.stackTrace.contentToString())
            return arrayListOf()
        }
    }
}

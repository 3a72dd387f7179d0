/*
 * Stores trace event strings in the report_module_record SQLite table through one shared
 * connection. init must run first, because until then db is null and every call inserts nothing,
 * counts 0 or returns an empty list. A caller reads a batch with queryCountEvents and removes a
 * batch with deleteOldestEvents. Each method catches exceptions, prints them and returns a
 * default.
 */
package com.landaren.combo.tracer.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

object TraceEventDao {
    private var db: SQLiteDatabase? = null
    @Synchronized
    fun init(context: Context) {
        val dbHelper = TraceRecordDbHelper(context)
        // A helper is built on every call, but only the first call stores a database, and later
        // calls keep that connection.
        if (db == null){
            db = dbHelper.writableDatabase
        }
    }
    fun insert(event:String) {
        try {
            val values = ContentValues()
            values.put("event", event)
            db?.insert("report_module_record",null, values)
        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun count() : Int {
        return try {
            val cursor = db?.query("report_module_record", null,null,null, null, null, null)
            cursor?.use { c ->
                c.count
            } ?: 0
        }catch (e:Exception){
            e.printStackTrace()
            0
        }
    }

    fun queryCountEvents(count:Int):ArrayList<String>{
        return try {
            // The last argument becomes a LIMIT clause, so a count of 50 reads at most 50 rows.
            val cursor = db?.query("report_module_record",null,null,null, null,null, null, count.toString())
            cursor?.use { c ->
                if (c!!.getCount() == 0) {
                    // This returns from the whole function out of use, and use still closes the
                    // cursor.
                    return ArrayList()
                }
                val eventIndex = c.getColumnIndex("event")
                val arrayList: ArrayList<String> = ArrayList()
                while (c.moveToNext()) {
                    val event = c.getString(eventIndex)
                    arrayList.add(event)
                }
                return arrayList
            } ?: ArrayList()
        } catch (e:Exception){
            e.printStackTrace()
            ArrayList()
        }
    }

    fun deleteOldestEvents(count:Int){
        try {
            // With a count of 10, the subquery picks at most ten _id values, which carry no ORDER
            // BY, and the outer statement deletes those rows.
            val deleCount = "DELETE from report_module_record where _id IN " +
                    "(Select _id from report_module_record limit " + count + ")"
            db?.execSQL(deleCount)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}

package app.trace.event.storage.local

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Local store of the SDK trace events (already encrypted) waiting for upload: one SQLite table,
 * oldest rows first. Written by the persistence thread and read by the flusher, so every call is
 * synchronized.
 */
@SuppressLint("StaticFieldLeak")
object TraceStorage {
    private const val DB_NAME = "sdk_trace_events"
    private const val TABLE = "trace_event"
    /**
     * This is null until init, so earlier calls write nothing and read as empty.
     */
    private var helper: SQLiteOpenHelper? = null

    @Synchronized
    fun init(context: Context) {
        // Later init calls keep the first helper.
        if (helper != null) return
        // The application context is held where available, so no activity is kept alive.
        helper = object : SQLiteOpenHelper(context.applicationContext ?: context, DB_NAME, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                // AUTOINCREMENT never reuses ids, so _id order is insertion order and deleteUpTo
                // cannot reach a newer row.
                db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL)")
            }

            // The schema is at version 1, so there is nothing to migrate.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
    }

    /** Number of stored events; 0 before init. */
    @Synchronized
    fun size(): Int {
        val db = helper?.readableDatabase ?: return 0
        db.rawQuery("SELECT COUNT(*) FROM $TABLE", null).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    /** Removes the oldest [count] events. */
    @Synchronized
    fun trim(count: Int) {
        // A zero or negative count deletes nothing.
        if (count <= 0) return
        val db = helper?.writableDatabase ?: return
        db.execSQL(
            "DELETE FROM $TABLE WHERE _id IN (SELECT _id FROM $TABLE ORDER BY _id ASC LIMIT ?)",
            arrayOf<Any>(count)
        )
    }

    @Synchronized
    fun write(event: String) {
        val db = helper?.writableDatabase ?: return
        db.insert(TABLE, null, ContentValues().apply { put("event", event) })
    }

    /** Up to [limit] of the oldest events, as (row id, event). */
    @Synchronized
    fun read(limit: Int): List<Pair<Long, String>> {
        val db = helper?.readableDatabase ?: return emptyList()
        val rows = mutableListOf<Pair<Long, String>>()
        // limit is bound as a string because rawQuery takes only string arguments.
        db.rawQuery("SELECT _id, event FROM $TABLE ORDER BY _id ASC LIMIT ?", arrayOf(limit.toString())).use { cursor ->
            while (cursor.moveToNext()) rows.add(cursor.getLong(0) to cursor.getString(1))
        }
        return rows
    }

    /** Deletes the events up to and including row [lastId] (those read and uploaded). */
    @Synchronized
    fun deleteUpTo(lastId: Long) {
        val db = helper?.writableDatabase ?: return
        db.delete(TABLE, "_id <= ?", arrayOf(lastId.toString()))
    }
}

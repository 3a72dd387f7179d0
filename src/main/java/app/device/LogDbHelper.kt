/*
 * Keeps pending log records in one SQLite table of integer id and JSON text, serving as a queue
 * between report calls and periodic uploads. openDatabase must run before any other call, because
 * every query goes through the cached database field and does nothing while it is null. Each
 * public method locks on the helper, so inserts, batch reads and deletes do not interleave.
 */
package app.device

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.log.Logger as TrackerCore

class LogDbHelper(context: Context?,
                  dbName: String?,
                  private val tableName: String,
                  factory: SQLiteDatabase.CursorFactory?,
                  version: Int,
                  private val batchCountLimit: Int = DEFAULT_BATCH_LIMIT) :
        SQLiteOpenHelper(context, dbName, factory, version) {
    var database: SQLiteDatabase? = null

    companion object {
        // 数据库, 存储数据的表格 table, 两个字段: id, data
        const val ID_COLUMN = "id"
        const val DATA_COLUMN = "data"

        const val DEFAULT_BATCH_LIMIT = 20
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Only data is inserted, so SQLite assigns the INTEGER PRIMARY KEY id on each insert.
        val sql = "CREATE TABLE $tableName ($ID_COLUMN INTEGER PRIMARY KEY, $DATA_COLUMN TEXT)"
        db?.execSQL(sql)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * With no open database the cursor is null and the count is 0.
     */
    private fun getCount(): Int {
        synchronized(this) {
            val cursor = database?.rawQuery("select count(id) from $tableName", null)
            cursor?.moveToFirst()
            val count = cursor?.getInt(0) ?: 0
            cursor?.close()
            return count
        }
    }

    fun hasEntries(): Boolean {
        synchronized(this) {
            return getCount() != 0
        }
    }

    fun openDatabase() {
        database = writableDatabase
    }

    fun queryEntries(): List<Kibana.KibanaEntity> {
        synchronized(this) {
            val columns = arrayOf(ID_COLUMN, DATA_COLUMN)
            // Newest rows come first. batchLimit is clamped to the range 1 to 20, e.g. 50 reads 20
            // rows and 0 reads 1.
            val order = "$ID_COLUMN DESC limit ${batchCountLimit.coerceIn(1, DEFAULT_BATCH_LIMIT)}"
            val cursor = database?.query(tableName, columns, null, null, null, null, order)
            val entities = mutableListOf<Kibana.KibanaEntity>()
            cursor?.let {
                while (it.moveToNext()) {
                    val entry = Kibana.KibanaEntity()
                    entry.id = it.getInt(it.getColumnIndexOrThrow(ID_COLUMN))
                    entry.data = it.getString(
                            it.getColumnIndexOrThrow(DATA_COLUMN)
                    )
                    entities.add(entry)
                }
                it.close()
            }
            return entities
        }
    }

    fun insertEntry(kibanaEntity: Kibana.KibanaEntity) {
        synchronized(this) {
            val values = ContentValues()
            values.put(DATA_COLUMN, kibanaEntity.data)
            val row = database?.insert(tableName, null, values)
            TrackerCore.debug("保存 row：$row")
        }
    }

    /**
     * Deletes one row at a time by id; an id with no matching row deletes nothing.
     */
    fun deleteEntries(datas: List<Kibana.KibanaEntity>) {
        synchronized(this) {
            val ids = mutableListOf<String>()
            datas.forEach {
                ids.add("${it.id}")
            }
            ids.forEach {
                val row = database?.delete(tableName, "$ID_COLUMN=?", arrayOf(it))
                TrackerCore.debug("删除的 rows：$row")
            }
        }
    }
}

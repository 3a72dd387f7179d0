/*
 * Exposes one SQLite table of text entries, keyed by an autoincrementing id, through the
 * ContentProvider interface. onCreate only creates the helper, and the database itself is opened
 * lazily on the first query or write. Every operation ignores the uri's path and applies the
 * caller's selection to that single table. Any exception is swallowed, so callers see 0 or null
 * instead of an error.
 */
package com.landaren.astrolabe.core

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

class AstrolabeProvider : ContentProvider() {

    private var dbHelper: DatabaseHelper? = null

    companion object {
        //表名字
        const val TABLE_NAME = "astrolabe_runtime_config"

        //数据库 版本
        const val DATABASE_VERSION = 1

        //配置内容
        const val COLUMN_CONTENT = "content"

        //id
        const val COLUMN_ID = "id"
    }


    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        runCatching {
            // A null helper, zero matching rows or a thrown exception all produce 0.
            val count = dbHelper?.writableDatabase?.delete(TABLE_NAME, selection, selectionArgs)
            if (count != null && count > 0) {
                return count
            }
        }
        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        runCatching {
            // SQLite reports a failed insert as -1, so only a positive row id yields a result; for
            // example, row id 5 is appended to the request uri as a final path segment /5.
            val rowId = dbHelper?.writableDatabase?.insert(TABLE_NAME, "", values)
            if (rowId != null && rowId > 0) {
                return ContentUris.appendId(uri.buildUpon(), rowId).build()
            }
        }
        return null
    }

    override fun onCreate(): Boolean {
        dbHelper = DatabaseHelper(context!!)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        runCatching {
            val queryBuilder = SQLiteQueryBuilder()
            queryBuilder.tables = TABLE_NAME
            // The cursor is returned open and the caller must close it; if onCreate has not run,
            // dbHelper!! throws and the call returns null.
            val cursor = queryBuilder.query(
                dbHelper!!.readableDatabase,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
            )
            return cursor
        }
        return null
    }


    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        runCatching {
            val count = dbHelper?.writableDatabase?.update(
                TABLE_NAME,
                values,
                selection,
                selectionArgs
            )

            // As with delete, zero updated rows and failures both return 0.
            if (count != null && count > 0) {
                return count
            }
        }
        return 0
    }

    /**
     * No MIME type is declared for any uri.
     */
    override fun getType(uri: Uri): String? = null

    /**
     * 存储配置信息
     */
    class DatabaseHelper(context: Context) : SQLiteOpenHelper(
        context, "mihoyo-shenhe", null, DATABASE_VERSION
    ) {
        override fun onCreate(db: SQLiteDatabase?) {
            runCatching {
                db?.execSQL(
                    "Create table $TABLE_NAME($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COLUMN_CONTENT TEXT);"
                )
            }
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            runCatching {
                // Upgrading drops the table and every stored entry before recreating it empty.
                db?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
                onCreate(db)
            }
        }
    }

}

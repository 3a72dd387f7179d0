/*
 * Opens the retry-count SQLite database and creates its table on first use. Each row holds a patch
 * version text and a retry count.
 */
package app.retry.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RetryDbHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "selronex_plat.db";

    /**
     * version has no unique constraint, so uniqueness depends on RetryRecords inserting only when
     * no row matches.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + RetryRecordColumns.TABLE_NAME + " ("
                    + RetryRecordColumns._ID + " INTEGER PRIMARY KEY,"
                    + RetryRecordColumns.COLUMN_VERSION + " TEXT,"
                    + RetryRecordColumns.COLUMN_TIMES + " INTEGER" + " )";
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + RetryRecordColumns.TABLE_NAME;

    public RetryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default downgrade throws, so opening a database stored with a higher
        // version fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }
}

/*
 * Counts retries per patch version in the SQLite table opened by RetryDbHelper, scoped to one app
 * version saved in preferences under KEY_VERSION. PatchManager calls isRetryLimitReached before a
 * download and recordRetryAttempt after a validation result that allows refetching. While the
 * saved app version differs from the current one, checks report no limit, and the next recorded
 * attempt clears the whole table and saves the new app version.
 */
package app.retry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.retry.db.RetryDbHelper;
import app.retry.db.RetryRecordColumns;
import app.runtime.PrefsUtil;

/**
 * 根据本地存储的补丁更新信息, 判断是否继续执行更新流程.
 */
public class RetryRecords {

    public static final String KEY_VERSION = "key_version";

    /**
     * Returns true when the stored count for this version is at least retryLimit. For example, a
     * count of 5 with a limit of 5 is reached, but a count of 4 is not. A version with no row
     * returns false, and only the first matching row is read.
     */
    public static boolean isRetryLimitReached(final Context context, String currentVersion, String version, int retryLimit) {
        String recordVersion = PrefsUtil.getPref(context, KEY_VERSION);
        if (!currentVersion.equals(recordVersion)) { //本地存储的应用版本号旧了, 视为未超限
            return false;
        }
        final SQLiteDatabase db = new RetryDbHelper(context).getReadableDatabase();
        final Cursor cursor = db.query(RetryRecordColumns.TABLE_NAME,
                null, "version = ?",
                new String[]{version},
                null,
                null,
                null
        );

        boolean checkFlag;
        if (cursor.getCount() == 0) { //本地无记录
            checkFlag = false;
        } else { //本地有更新过的记录
            cursor.moveToFirst();

            int times = cursor.getInt(cursor.getColumnIndex(RetryRecordColumns.COLUMN_TIMES));
            checkFlag = times >= retryLimit;
        }
        cursor.close();
        return checkFlag;
    }

    public static void recordRetryAttempt(Context context, String currentVersion, String version) {
        String recordVersion = PrefsUtil.getPref(context, KEY_VERSION);
        final SQLiteDatabase db = new RetryDbHelper(context).getWritableDatabase();
        if (!currentVersion.equals(recordVersion)) { //本地存储的应用版本号旧了, 记录新版本
            PrefsUtil.putPref(context, KEY_VERSION, currentVersion);
            // Rows from the previous app version are deleted first, so counting restarts at 1 for
            // the new app version.
            db.delete(RetryRecordColumns.TABLE_NAME, null, null);
            insertRetryRecord(version, db);
        } else { //版本号对了, 查询更新记录并修改
            final Cursor cursor = db.query(RetryRecordColumns.TABLE_NAME,
                    null,
                    "version = ?",
                    new String[]{version},
                    null,
                    null,
                    null);
            if (cursor.getCount() == 0) { //未存储过这个版本号的更新, 插入
                insertRetryRecord(version, db);
            } else { //有这个版本号的更新记录
                cursor.moveToFirst();
                // Increments the stored count, for example from 2 to 3. The update applies to
                // every row with this version.
                int times = cursor.getInt(cursor.getColumnIndex(RetryRecordColumns.COLUMN_TIMES));
                ContentValues cv = new ContentValues();
                cv.put(RetryRecordColumns.COLUMN_TIMES, times + 1);
                db.update(RetryRecordColumns.TABLE_NAME, cv, "version = ?", new String[]{version});
            }
            cursor.close();
        }
    }

    /**
     * New rows start at a count of 1, so the first recorded attempt already counts toward the
     * limit.
     */
    public static void insertRetryRecord(String version, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(RetryRecordColumns.COLUMN_VERSION, version);
        cv.put(RetryRecordColumns.COLUMN_TIMES, 1);
        db.insert(RetryRecordColumns.TABLE_NAME, null, cv);
    }
}

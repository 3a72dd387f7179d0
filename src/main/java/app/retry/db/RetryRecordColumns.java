/*
 * Names the retry table and its version and times columns. The _ID column comes from BaseColumns.
 */
package app.retry.db;

import android.provider.BaseColumns;

public class RetryRecordColumns implements BaseColumns {
    public static final String TABLE_NAME = "selronex_retry_record";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_TIMES = "times";
}

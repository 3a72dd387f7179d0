/*
 * Opens selronex.db and creates its single record table on first use; the schema is at version 1
 * with no upgrade steps.
 */
package selronex.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDbHelper extends SQLiteOpenHelper {

  public static final int DB_VERSION = 1;
  public static final String DB_NAME = "selronex.db";
  /**
   * Yields CREATE TABLE selronex_report_record (_id INTEGER PRIMARY KEY,sig TEXT).
   */
  public static final String CREATE_TABLE_SQL =
      "CREATE TABLE " +
          ReportContract.TABLE_NAME + " (" +
          ReportContract._ID + " INTEGER PRIMARY KEY," +
          ReportContract.COLUMN_SIG + " TEXT" + ")";

  public static final String DROP_TABLE_SQL =
      "DROP TABLE IF EXISTS " + ReportContract.TABLE_NAME;

  public ReportDbHelper(Context context) {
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
    // The base onDowngrade throws, so opening a database written by a higher schema version fails.
    super.onDowngrade(db, oldVersion, newVersion);
  }
}

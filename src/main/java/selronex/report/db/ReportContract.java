/*
 * Table and column names for the report records, with BaseColumns supplying the _ID key.
 */
package selronex.report.db;

import android.provider.BaseColumns;

public class ReportContract implements BaseColumns {

  public static final String TABLE_NAME = "selronex_report_record";
  public static final String COLUMN_SIG = "sig";
  
}

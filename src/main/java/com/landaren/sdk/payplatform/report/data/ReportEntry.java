/*
 * Holds the table and event-column names for report records, plus BaseColumns' _ID and _COUNT.
 */
package com.landaren.sdk.payplatform.report.data;

import android.provider.BaseColumns;

class ReportEntry implements BaseColumns {
    public static final String TABLE_NAME = "lasion_pay_report_record";
    public static final String COLUMN_NAME_EVENT = "event_entry";
}

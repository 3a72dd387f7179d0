/*
 * Key names for report base info and event fields, plus the report module's function names.
 */
package com.torvinor.framework.module.report;

public interface ReportConst {

    interface BaseInfo {
        String REGION = "region";
        String CURRENT_CPS = "current_cps";
        /**
         * APP_ID and APP_NAME are camelCase, unlike the snake_case keys around them.
         */
        String APP_ID = "applicationId";
        String TAG = "tag";
        String UID = "uid";
        String APP_NAME = "applicationName";
        String CLIENT_VERSION = "client_version";
        String CLIENT_IP = "ip";
        String REGISTER_CPS = "register_cps";
    }

    interface ReportInfo {
        String EVENT_ID = "event_id";
        String EVENT_NAME = "event_name";
        String LEVEL = "level";
        String C_BODY = "c_body";
    }

    interface FuncName {
        /**
         * Prefix for the function names, giving "report_set_info" and "report_report_event".
         */
        String BASE = "report_";
        String SET_INFO = BASE + "set_info";
        String REPORT_EVENT = BASE + "report_event";
    }
}

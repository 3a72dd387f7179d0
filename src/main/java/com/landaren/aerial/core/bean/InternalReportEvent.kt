/*
 * Lists the user-behaviour events that can be reported, each carrying the string name sent when it
 * is reported.
 */
package com.landaren.aerial.core.bean

/**
 *  用户行为数据上报
 */

enum class InternalReportEvent(val eventName: String) {
    EVENT_ACTIVE("event_active"),//激活事件
    EVENT_LOGIN("event_login"),
    EVENT_CREATE_ORDER("event_create_order"),
    EVENT_PAY_SUCCESS("event_pay_success"),
    EVENT_SERVER_ENTRY("event_server_entry"),
}

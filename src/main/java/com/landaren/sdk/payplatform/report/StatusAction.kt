/*
 * Status steps, each exposing its report string through value.
 */
package com.landaren.sdk.payplatform.report

internal enum class StatusAction(val value: String) {
    RECEIVE_PAY_REQUEST("receive_pay_request"),
    /**
     * Its string is create_order, not create_order_start, so look it up by value rather than by
     * name.
     */
    CREATE_ORDER_START("create_order"),
    CREATE_SUCCESS("create_success"),
    CREATE_FAIL("create_fail"),
    THIRD_PAY_SUCCESS("third_pay_success"),
    CHECK_ORDER_SUCCESS("check_order_success"),
    THIRD_PAY_FAIL("third_pay_fail"),
    CHECK_ORDER_FAIL("check_order_fail"),
    FINAL_PAY_SUCCESS("final_pay_success"),
    FINAL_PAY_FAIL("final_pay_fail")
}

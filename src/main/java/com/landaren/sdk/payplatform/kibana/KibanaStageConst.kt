/*
 * String stage identifiers for cashier tracking events, grouped by flow: payment start and final
 * or third-party result, WeChat install checks, the native cashier with its order and pay-list
 * requests, the H5 cashier, and third-party payment that opens WeChat from an H5 page. The object
 * is internal and holds only constants, so it has no state and no call order.
 */
package com.landaren.sdk.payplatform.kibana

/**
 * 收银台埋点阶段常量
 */

internal object KibanaStageConst {

    const val KIBANA_STAGE_NAME = "pay_platform_stage"

    /**
     * Each value below is the literal string written into tracking data, so renaming a constant
     * changes nothing reported, but editing its string does.
     */
    const val STAGE_START_PAY = "start_pay_click"
    const val STAGE_RECEIVE_PAY = "receive_pay"
    const val STAGE_CASHIER_CALL_WECHAT_PAY_WECHAT_INSTALL_STATE = "cashier_call_wechat_install_state"
    const val STAGE_FINAL_PAY_RESULT = "final_pay_result"
    const val STAGE_THIRD_PAY_RESULT = "third_pay_result"

    const val STAGE_H5_CASHIER_CALL_WECHAT_NOT_INSTALL = "h5_cashier_call_wechat_not_install"
    const val STAGE_NATIVE_CASHIER_CALL_WECHAT_NOT_INSTALL = "native_cashier_call_wechat_not_install"


    // 直接使用原生收银台调起微信支付，调起失败
    const val STAGE_START_WECHAT_PAY_FAILED = "start_wechat_pay_failed"


    // 展示原生收银台

    const val STAGE_SHOW_NATIVE = "show_native_cashier"

    const val STAGE_NATIVE_CASHIER_CHANGE_SELECT = "native_cashier_change_select"

    // 原生收银台支付列表
    // 创建订单与请求支付列表
    const val STAGE_CREATE_ORDER_SUCCESS = "native_create_order_success"
    /**
     * Success and failure come as separate stages, so a failed order creation and a failed
     * pay-list request can be told apart.
     */
    const val STAGE_CREATE_ORDER_FAILED = "native_create_order_failed"
    const val STAGE_NATIVE_REQUEST_PAY_LIST_FAILED = "native_request_pay_list_failed"
    const val STAGE_NATIVE_REQUEST_PAY_LIST_SUCCESS = "native_request_pay_list_success"

    // 展示原生收银台
    const val STAGE_SHOW_NATIVE_SUCCESS = "show_native_cashier_success"


    // 展示H5收银台
    const val STAGE_SHOW_H5 = "show_h5_cashier"
    const val STAGE_H5_CASHIER_SHOW_SUCCESS = "show_h5_cashier_success"
    const val STAGE_H5_CASHIER_SHOW_FAILED = "show_h5_cashier_failed"
    const val STAGE_H5_CASHIER_CALL_PAY = "h5_cashier_call_pay"

    // 第三方支付
    const val STAGE_START_THIRD_PAY = "start_third_pay"

    // 第三方H5调起微信
    const val STAGE_START_THIRD_PAY_H5_WECHAT = "start_third_pay_h5_wechat"
    const val STAGE_START_THIRD_PAY_H5_WECHAT_INTENT_ERROR = "start_third_pay_h5_wechat_intent_error"      // Intent解析或者调起出错
    const val STAGE_START_THIRD_PAY_H5_WECHAT_LOAD_ERROR = "start_third_pay_h5_wechat_load_error"                     // webview loadError
    // stage param key

    const val STAGE_PARAM = "stage_param"
}

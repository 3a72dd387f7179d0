package com.landaren.zennorio.commonlib.manager

/**
 * The FLOAT_ entries repeat the plain steps one for one, with a float_ prefix on the string, so a
 * new step needs both entries.
 */
enum class PayStep(val step : String) {


    //拉取商品信息失败
    PULL_GOODS_FAILED("pull_goods_failed"),

    //展示支付转圈Loading
    SHOW_PAY_LOADING("show_pay_loading"),

    //隐藏支付转圈Loading
    HIDE_PAY_LOADING("hide_pay_loading"),

    //展示支付结果核实Loading
    SHOW_CHECK_LOADING("show_check_loading"),

    //隐藏支付结果核实Loading
    HIDE_CHECK_LOADING("hide_check_loading"),

    //唤起支付
    START_PAY("start_pay"),

    //客户端支付结果
    CLIENT_PAY_RESULT("client_pay_result"),

    //支付结果核实
    CHECK_PAY_RESULT("check_pay_result"),

    //悬浮球充值 拉取商品信息失败
    FLOAT_PULL_GOODS_FAILED("float_pull_goods_failed"),

    //悬浮球充值 展示支付转圈Loading
    FLOAT_SHOW_PAY_LOADING("float_show_pay_loading"),

    //悬浮球充值 隐藏支付转圈Loading
    FLOAT_HIDE_PAY_LOADING("float_hide_pay_loading"),

    //悬浮球充值 展示支付结果核实Loading
    FLOAT_SHOW_CHECK_LOADING("float_show_check_loading"),

    //悬浮球充值 隐藏支付结果核实Loading
    FLOAT_HIDE_CHECK_LOADING("float_hide_check_loading"),

    //悬浮球充值 唤起支付
    FLOAT_START_PAY("float_start_pay"),

    //悬浮球充值 客户端支付结果
    FLOAT_CLIENT_PAY_RESULT("float_client_pay_result"),

    //悬浮球充值 支付结果核实
    FLOAT_CHECK_PAY_RESULT("float_check_pay_result"),

    /**
     * The lone semicolon ends the entry list, so new entries go above it and members can follow
     * below.
     */
    ;
}

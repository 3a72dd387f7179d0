package com.landaren.sora.web.core.bridge

//错误码
enum class WebCallbackRetCode(val code: Int) {
    /**
     * Values are sent to the page as retcode, so changing one changes the web-side contract.
     */
    SUCCESS(0),//成功
    NO_LOGIN(-100), //没登录
    PARAMSFAIL(400),//参数错误
    AUTHFAIL(403),//权限不足
    NOT_FOUND(404), //Handler没有找到
    ERROR(500)//错误
}

/*
 * Maps alarm outcomes to integer codes: zero for success, and negative values for HTTP status
 * classes, request exceptions and missing translations.
 */
package com.torvinor.support.constants

enum class KibanaAlarmCode(val code: Int) {
    CODE_SUCCESS(0),

    // 请求错误，状态码400~499
    CODE_NET_4XX(-1),

    // 请求错误，状态码500~599
    CODE_NET_5XX(-2),

    // 请求错误，除去400~499和500~599
    CODE_NET_OTHER(-3),

    // 网络请求异常
    CODE_NET_EXCEPTION(-4),

    // 自定义错误，缺失多语言
    CODE_CUSTOM_LOST_MULTI_LANGUAGE(-5);
}

package com.torvinor.support.constants

/**
 * Codes are strings, not ints, unlike the alarm codes; zero means no error.
 */
enum class NetworkErrCode(val code: String) {
    // 正常
    NO_ERROR("0"),

    // 未知异常
    UNKONOWN_EXCEPTION("-1"),

    // 路由异常
    ROUTE_EXCEPTION("-2"),

    // 主机未找到异常
    HOST_EXCEPTION("-3"),

    // 连接或读取超时
    TIMEOUT_EXCEPTION("-4"),

    // io异常
    IO_EXCEPTION("-5"),

    // 请求异常
    REQUEST_EXCEPTION("-6"),

    // 域名异常
    DOMAIN_EXCEPTION("-7");
}

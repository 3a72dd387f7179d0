package com.landaren.sdk.payplatform.caller

/**
 * Codes group by source: 1000-4000 and -7000/-7001 server, 5000-5400 H5 cashier, 6000-6400 native
 * data and network, 7000-7903 native pay flow.
 */
object LasionErrorCode {

    /**
     * Listed for completeness; success is reported through onSuccess, never as an onFailed code.
     */
    const val SUCCESS = 0

    /**
     * 服务端 - 参数错误
     */
    const val ERROR_SERVER_PARAM_ERROR = 1000

    /**
     * 服务端 - token校验不通过
     */
    const val ERROR_SERVER_TOKEN_INVALID = 1001

    /**
     * 服务端 - 系统错误
     */
    const val ERROR_SERVER_SYSTEM_ERROR = 2000

    /**
     * 服务端 - 订单无效
     */
    const val ERROR_SERVER_ORDER_INVALID = 3002

    /**
     * 服务端 - 订单已关闭 / 过期
     */
    const val ERROR_SERVER_ORDER_CLOSE = 3003

    /**
     * 服务端 - 已支付
     */
    const val ERROR_SERVER_ORDER_PAYED = 3004

    /**
     * 服务端 - 第三方出错
     */
    const val ERROR_SERVER_THIRD_ERROR = 4000

    /**
     * 服务端 - jwtToken为空
     */
    const val ERROR_SERVER_TOKEN_NULL = -7000

    /**
     * 服务端 - jwtToken 被篡改
     */
    const val ERROR_SERVER_TOKEN_EDIT = -7001

    /**
     * H5支付中 - 内部错误
     */
    const val ERROR_H5_NOT_SUPPORT = 5000

    /**
     * H5支付中 - 用户取消
     */
    const val ERROR_H5_PAY_CANCEL = 5001

    /**
     * H5支付中 - 服务端取消
     */
    const val ERROR_H5_PAY_CLOSE = 5002

    /**
     * H5支付中 - 未知
     */
    const val ERROR_H5_UN_KNOWN = 5100

    /**
     * H5支付中 - 支付方式返回空
     * 该情况一般为登录态导致
     */
    const val ERROR_H5_INVALID_PAY_PLATS = 5200

    /**
     * H5支付中 - H5收银台页面请求后端异常
     */
    const val ERROR_H5_NET_ERROR = 5400

    /**
     * 原生支付 - 解析数据失败
     */
    const val ERROR_NATIVE_INVALID_DATA = 6000

    /**
     * 原生支付 - 网络异常 HttpException
     */
    const val ERROR_NET_HTTP_EXCEPTION = 6100

    /**
     * 原生支付 - 网络异常 SocketTimeoutException
     */
    const val ERROR_NET_SOCKET_TIMEOUT_EXCEPTION = 6200

    /**
     * 原生支付 - 网络异常 IOException
     */
    const val ERROR_NET_IO_EXCEPTION = 6300

    /**
     * 原生支付 - 网络异常 UnknownException
     */
    const val ERROR_NET_UNKNOWN_EXCEPTION = 6400


    /**
     * 原生支付 - 获取支付方式列表为空
     */
    const val ERROR_NATIVE_GET_PAY_LIST_EMPTY = 7000

    /**
     * 原生支付 - 获取支付方式列表网络错误
     */
    const val ERROR_NATIVE_GET_PAY_LIST_ERROR = 7100

    /**
     * 原生支付 - 支付前校验订单状态时错误
     */
    const val ERROR_NATIVE_CHECK_ORDER_FAILED = 7200

    /**
     * 原生支付 - 支付结果未知
     */
    const val ERROR_NATIVE_PAY_RESULT_UNKNOWN = 7300

    /**
     * 原生支付 - 用户取消支付
     */
    const val ERROR_NATIVE_PAY_CANCEL = 7400

    /**
     * 原生支付 - 支付宝无法找到上下文Activity
     */
    const val ERROR_NATIVE_ALIPAY_ACTIVITY_NULL = 7500

    /**
     * 原生支付 - 微信无法找到上下文Activity
     */
    const val ERROR_NATIVE_WX_PAY_ACTIVITY_NULL = 7600

    /**
     * 原生支付 - 微信调起参数不合法，落单不成功
     */
    const val ERROR_NATIVE_WX_PAY_PARAM_INVALID = 7800

    /**
     * 原生支付 - 支付宝sdk参数错误
     */
    const val ERROR_NATIVE_ALIPAY_PARAM_NULL = 7700

    /**
     * 原生支付 - 微信调起参数落单不成功
     */
    const val ERROR_NATIVE_WX_PAY_NOT_SEND_SUCCESS = 7801

    /**
     * 原生支付 - 微信 H5 无法找到上下文 Activity
     */
    const val ERROR_NATIVE_WX_H5_PAY_ACTIVITY_NULL = 7900

    /**
     * 原生支付 - 微信 H5 调起失败 未安装
     */
    const val ERROR_NATIVE_WX_H5_PAY_WX_NOT_INSTALL = 7901

    /**
     * 原生支付 - 微信 H5 WebView 接收错误
     */
    const val ERROR_NATIVE_WX_H5_PAY_WEBVIEW_RECEIVER_ERROR = 7902

    /**
     * 原生支付 - 微信 h5 调起超过次数限制
     */
    const val ERROR_NATIVE_WX_H5_PAY_START_ACTIVITY_OVER_LIMIT = 7903

}

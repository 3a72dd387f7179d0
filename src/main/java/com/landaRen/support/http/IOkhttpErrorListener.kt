package com.landaRen.support.http

/**
 * Callback for failed HTTP requests; detail carries the server's text, message the client-side
 * one.
 */
interface IOkhttpErrorListener {
    /**
     * 请求错误时返回部分错误信息，错误信息可能没有那么详细
     *
     * @param errorCode 错误状态码
     * @param message 客户端错误详情
     * @param detail 服务端返回的详情
     */
    fun onRequestError(errorCode: Int, message: String?, detail: String?)
}

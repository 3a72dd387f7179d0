package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.Response

/**
 * A call that got an HTTP answer other than 2xx; [code] is the HTTP status (ErrorTranslator and
 * RetryWithDelay decide on it).
 */
class HttpException(@Transient val response: Response<*>) :
    RuntimeException("HTTP ${response.code()} ${response.message()}") {
    /**
     * This is the HTTP status, for example 404 for the message "HTTP 404 Not Found".
     */
    fun code(): Int = response.code()
}

package com.landaren.combo.net.exception

/**
 * 解析okhttp response异常
 */
class HttpParseException(override val message: String) : RuntimeException(message)

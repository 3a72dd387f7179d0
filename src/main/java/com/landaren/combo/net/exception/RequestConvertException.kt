package com.landaren.combo.net.exception

/**
 * 将kotlin语法ComboRequest对象转换为okhttp请求对象时可能发生的异常
 */
class RequestConvertException(override val message: String) : RuntimeException(message)

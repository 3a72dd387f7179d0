/*
 * Error callback taking a code and a message; both are ignored.
 */
package com.landaren.zennorio.main.page

/**
 * 错误回调，错误信息不做处理
 */
object ErrorMessageHandler : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
    }
}

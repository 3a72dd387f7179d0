/*
 * Response envelope holding a return code, a message and untyped data.
 */
package com.landaren.zennorio.login.bean

data class ActionTicketBean(
    val data: Any,
    val message: String,
    val retcode: Int
)

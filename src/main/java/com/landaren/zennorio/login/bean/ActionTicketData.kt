/*
 * Pairs a ticket string with the account info it belongs to.
 */
package com.landaren.zennorio.login.bean

data class ActionTicketData(
    val account_info: ActionTicketAccountInfo,
    val ticket: String
)

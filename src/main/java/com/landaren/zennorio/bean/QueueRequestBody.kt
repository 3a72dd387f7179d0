package com.landaren.zennorio.bean

/**
 * Names a queue ticket for ackDispatchTicket and getDispatchTicketInfo.
 */
data class QueueRequestBody(val biz_key: String, val ticket: String)

package com.landaren.zennorio.bean

/**
 * Leaves the queue of a ticket; leave_type tells why ("LeaveNormal" or "LeaveGoRecharge").
 */
data class LeaveQueueRequestBody(val biz_key: String, val ticket: String, val leave_type: String)

package com.landaren.zennorio.bean

/**
 * zennorio
 * com.landaren.zennorio.bean
 *
 * 排队信息
 */
data class QueueResp(
    val ticket_status: String,
    val finish_result : DispatchFinishResult?,
    val queue_info : DispatchQueueInfo?,
    val maintenance_info : DispatchMaintenanceInfo?
)

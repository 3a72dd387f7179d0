package com.landaren.zennorio.bean

/**
 * Dispatch result once the player has a node: the node, its session and the streaming SDK's message.
 * Every field may be absent from the server's answer.
 */
data class DispatchFinishResult(
    val node_id: String? = null,
    val node_alias: String? = null,
    val session_id: String? = null,
    val provider: Int? = null,
    val sdk_msg: String? = null,
    val branch_queue_len: Long? = null,
)

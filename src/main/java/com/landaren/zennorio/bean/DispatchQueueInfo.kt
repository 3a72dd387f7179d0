/*
 * Holds a queue ticket's rank, lengths and node details. The two VIP accessors return false
 * whenever CloudConfig's charge-or-play-card check passes, and otherwise return the stored flags.
 * lineType maps the queue_type text to a number.
 */
package com.landaren.zennorio.bean

import android.content.Context
import com.landaren.zennorio.commonlib.config.CloudConfig

data class DispatchQueueInfo(
    val ticket: String,
    val queue_length: Long,
    val queue_rank: Long,
    val node_name: String,
    val node_id: String,
    val query_interval: String,
    val branch_queue_len: Long,
    val queue_type: String,
    val vip_buy: Boolean,
    val vip_queue: Boolean
) {
    fun getVipBuy(context: Context): Boolean {
        if (CloudConfig.isChargeOrPlayCardEnabled(context)) {
            return false
        }
        return vip_buy
    }

    /**
     * Uses the same gate as getVipBuy, so both flags read false together while that check passes.
     */
    fun getVipQueue(context: Context): Boolean {
        if (CloudConfig.isChargeOrPlayCardEnabled(context)) {
            return false
        }
        return vip_queue
    }

    /**
     * 获取排队类型
     */
    fun lineType(): Int {
        // Any unlisted type falls back to 1, the same as "normal"; for example, "vip" gives 1.
        return when (queue_type) {
            "normal" -> 1
            "pay" -> 2
            "new" -> 3
            else -> 1
        }
    }
}

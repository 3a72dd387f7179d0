/*
 * Holds one node's fields as read from JSON through Gson's serialized names, and ranks its network
 * and queue state strings as small integers. Both ranking methods first read the shared companion
 * field m__m: when it is set and its isRedirect check passes for their id and index, the result
 * comes from invocationDispatch instead of the local mapping.
 */
package com.landaren.zennorio.main.startup.nodes

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class NodeInfo(
    @SerializedName("node_id") val nodeId: String,
    @SerializedName("node_alias") val nodeName: String,
    @SerializedName("node_alias_i18n") val nodeAliasI18n: String?,
    @SerializedName("net_state") val netState: String,
    @SerializedName("net_value") val netValue: Long,
    @SerializedName("queue_state") val queueState: String,
    @SerializedName("queue_value") val queueValue: Int,
    val recommend: Boolean,
    @SerializedName("vendor_id") val vendorId: Long,
    @SerializedName("region_ids") val regionIds: List<String>,
    @Transient var selected: Boolean = false
) {
    fun netStateInt(): Int {
        val anchorRunner = m__m
        return if (anchorRunner != null && anchorRunner.isRedirect("42c25b5d", 0)) {
            anchorRunner.invocationDispatch("42c25b5d", 0, this, *arrayOfNulls<Any>(0)) as Int
        } else {
            // Unknown strings fall to 1, the same rank as "NetStateGood"; "NetStatePoor" gives 3.
            when (netState) {
                "NetStateGood" -> 1
                "NetStateFair" -> 2
                "NetStatePoor" -> 3
                else -> 1
            }
        }
    }
    fun queueStateInt(): Int {
        val anchorRunner = m__m
        return if (anchorRunner != null && anchorRunner.isRedirect("42c25b5d", 1)) {
            anchorRunner.invocationDispatch("42c25b5d", 1, this, *arrayOfNulls<Any>(0)) as Int
        } else {
            // Ranks run from 1 to 4; unknown strings give 1, like "QueueStateIdle".
            when (queueState) {
                "QueueStateIdle" -> 1
                "QueueStateShort" -> 2
                "QueueStateLong" -> 3
                "QueueStateFull" -> 4
                else -> 1
            }
        }
    }

    companion object {
        /**
         * Shared by every instance; while null, both methods always use their local mapping.
         */
        @JvmField var m__m: RuntimeDirector? = null
    }
}

package com.landaren.zennorio.main.startup.nodes

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.bean.DispatchMaintenanceInfo
import com.landaren.zennorio.bean.DispatchNetworkInfo

/**
 * The dispatch answer listing the nodes a player can pick.
 */
@Keep
data class NodeInfoList(
    @SerializedName("wait_seconds")
    val waitSeconds: Long,
    val nodes: List<NodeInfo>,

    @SerializedName("network_info")
    val badNetwork: DispatchNetworkInfo?,

    @SerializedName("result_code")
    val resultCode: String,

    @SerializedName("maintenance_info")
    val maintenanceInfo: DispatchMaintenanceInfo? = null,
) {
    /**
     * The list is rebuilt on every read, so edits to the returned list never reach nodes. Each
     * NodeInfo copy starts unselected.
     */
    val nodeList: List<NodeInfo> get() = nodes.map {
        // The copy is shallow: each copy shares its regionIds list with the original.
        // toMutableList lets callers reorder or drop entries.
        it.copy(selected = false)
    }.toMutableList()
}

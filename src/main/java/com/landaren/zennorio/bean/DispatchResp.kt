/*
 * Holds a dispatch reply: a string result code plus optional finish, queue, maintenance and
 * network details, each nullable and defaulting to null.
 */
package com.landaren.zennorio.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class DispatchResp(
    val result_code: String? = null,
    val finish_result: DispatchFinishResult? = null,
    val queue_info: DispatchQueueInfo? = null,
    val maintenance_info: DispatchMaintenanceInfo? = null,
    val network_info: DispatchNetworkInfo? = null,
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * Reports a failed speed test: measured speed and ping with their limits and recommended values;
 * node and vendor go to TrackGameNode.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import y5.GameSessionState

@Keep
class TrackSpeedTestUnsuccess(
    val transno: String,
    val speed: Double,
    val ping: Long,
    @Transient val nodeName: String,
    val speed_result: String,
    @Transient val vendor_id: String = GameSessionState.clientGroup,
    val speed_limit: Double,
    val ping_limit: Long,
    val speed_rec: Double,
    val ping_rec: Long,
    val op: Int
) : TrackGameNode(
    nodeId = nodeName,
    vendorId = vendor_id
)
{
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

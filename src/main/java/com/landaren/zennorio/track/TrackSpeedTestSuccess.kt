/*
 * Records a successful speed test by its transno and op, and passes the node name and vendor id up
 * to TrackGameNode.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import y5.GameSessionState

@Keep
class TrackSpeedTestSuccess(
    val transno: String,
    @Transient val nodeName: String,
    @Transient val vendor_id: String = GameSessionState.clientGroup,
    val op: Int
) : TrackGameNode(
    nodeId = nodeName,
    vendorId = vendor_id
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

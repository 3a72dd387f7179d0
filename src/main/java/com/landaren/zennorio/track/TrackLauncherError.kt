/*
 * Tracking node that reports a launcher failure by an integer reason code.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.zennorio.report.SessionInfo

@Keep
class TrackLauncherError(
    val reason: Int // 失败原因
) : TrackGameNode(
    nodeId = SessionInfo.enqueueNode()
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

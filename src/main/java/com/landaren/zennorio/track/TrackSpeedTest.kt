/*
 * Speed-test result for a node that stores the measured speed and ping; nodeName is passed to
 * TrackGameNode, but its own field here is transient.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
class TrackSpeedTest(
    val speed: Double,
    val ping: Long,
    @Transient val nodeName: String,
) : TrackGameNode(nodeName) {
    companion object {
        @JvmField
        var director: RuntimeDirector? = null // null 之后的操作是热更是出来的
    }
}

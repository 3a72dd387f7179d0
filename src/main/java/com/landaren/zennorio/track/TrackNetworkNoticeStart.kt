/*
 * Tracking body that starts a network notice, with the same fields as TrackNetworkNoticeEnd except
 * result.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.zennorio.report.SessionInfo

@Keep
data class TrackNetworkNoticeStart(
    val transno: String,//请求号
    val gameBiz: String,
    val source: Int // 网络提示来源
) : CommonTrackBodyInfo() {
    companion object {
        /**
         * Static nullable field that Java code can reach directly; it starts null.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

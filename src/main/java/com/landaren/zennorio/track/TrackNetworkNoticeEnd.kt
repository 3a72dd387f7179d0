/*
 * Tracking body that ends a network notice: request number, gameBiz, notice source and result.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.zennorio.report.SessionInfo

@Keep
data class TrackNetworkNoticeEnd(
    val transno: String,//请求号
    val gameBiz: String,
    val source: Int, // 网络提示来源
    val result: Int
) : CommonTrackBodyInfo() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * Tracking body for an install check: package name, MD5, target version, and whether the check
 * passed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.zennorio.report.SessionInfo

@Keep
data class TrackInstallFinish(
    val apk: String, // 安装包名称
    val md5: String,
    val targetVersion: String,
    val isPass: Int, // 是否校验成功
) : CommonTrackBodyInfo() {
    companion object {
        /**
         * Static nullable field that Java code can reach directly; it starts null.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * Records a setting change: its name, old and new values, and an integer source.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import y5.GameSessionState

@Keep
@Suppress("MemberVisibilityCanBePrivate")
data class TrackPlayerSettingInfoSummary(
    val SettingName: String,
    val before: String,
    val after: String,
    val source: Int
) : CommonTrackBodyInfo() {

    companion object {
        /**
         * JvmField exposes this as a plain static field, null until assigned.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

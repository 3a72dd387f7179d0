/*
 * Tracking record for a starting patch install; declared open, so other classes may extend it.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
open class TrackPlayerPatchInstallStart(
    val start_time: String,
    val target_version: String,
) : CommonTrackBodyInfo()

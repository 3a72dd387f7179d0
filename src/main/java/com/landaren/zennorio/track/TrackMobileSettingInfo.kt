/*
 * Builds a settings-change tracking body holding four switches, each as an integer pair before and
 * after the change. The secondary constructor takes Booleans and passes each through the private
 * helper, so callers never hand-write the integer codes.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import y5.GameSessionState

@Keep
data class TrackMobileSettingInfo(
    val gameBiz: String,
    val shake_setting_before: Int,
    val shake_setting_after: Int,
    val always_bright_before: Int,
    val always_bright_after: Int,
    val default_node_before: Int,
    val default_node_after: Int,
    val micoinlinechoose_before: Int,
    val micoinlinechoose_after: Int,
) : CommonTrackBodyInfo() {
    /** The settings screen's form: each switch state before and after, sent as 1 (on) or 0 (off). */
    constructor(
        gameBiz: String,
        shakeBefore: Boolean, shakeAfter: Boolean,
        brightBefore: Boolean, brightAfter: Boolean,
        nodeBefore: Boolean, nodeAfter: Boolean,
        coinQueueBefore: Boolean, coinQueueAfter: Boolean
    ) : this(
        gameBiz, bit(shakeBefore), bit(shakeAfter), bit(brightBefore), bit(brightAfter),
        bit(nodeBefore), bit(nodeAfter), bit(coinQueueBefore), bit(coinQueueAfter)
    )

    private companion object {
        // Turning the shake switch off gives shakeBefore true and shakeAfter false, so
        // shake_setting_before is 1 and shake_setting_after is 0.
        fun bit(on: Boolean) = if (on) 1 else 0
    }
}

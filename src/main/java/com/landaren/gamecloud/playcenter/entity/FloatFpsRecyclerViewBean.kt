/*
 * Pairs one frame-rate value with a mutable flag that marks whether it is chosen.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class FloatFpsRecyclerViewBean(
    val fps: Int,
    var selected: Boolean = false,
) {
    override fun toString(): String {
        return "FloatFpsRecyclerViewBean(fps=$fps, selected=$selected)"
    }
}

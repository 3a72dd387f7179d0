/*
 * Holds a nullable list of frame rates and a default rate, which is 60 only when no value is
 * passed.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class FloatFpsRecyclerViewListBean(
    val default: Int? = 60,
    val fps_list: List<Int>?
) {
    override fun toString(): String {
        return "FloatFpsRecyclerViewListBean(default=$default, fps_list=$fps_list)"
    }
}

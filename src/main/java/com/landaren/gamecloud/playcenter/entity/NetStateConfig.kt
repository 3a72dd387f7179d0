/*
 * Holds two lists of three thresholds each, one for delay and one for loss, which isValid checks.
 * @Keep keeps the class from being stripped or renamed.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class NetStateConfig(
    val delay: List<Int>,
    val loss: List<Float>
) {
    // Both lists must hold exactly three strictly increasing thresholds.
    val isValid: Boolean
        get() {
            val safeDelay = delay.toList()
            val safeLoss = loss.toList()
            return (safeDelay.size == 3
                    && safeDelay[0] < safeDelay[1] && safeDelay[1] < safeDelay[2]
                    && safeLoss.size == 3
                    && safeLoss[0] < safeLoss[1] && safeLoss[1] < safeLoss[2])
        }

    companion object {
        /**
         * Fallback values that pass isValid, since 30 < 75 < 180 and 0.1 < 1 < 5.
         */
        val DEFAULT = NetStateConfig(listOf(30, 75, 180), listOf(0.1f, 1f, 5f))
    }
}

/*
 * Pairs an x and a y value; @Keep keeps it for reflection.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class SensorLevel(
    val x: Double,
    val y: Double
)

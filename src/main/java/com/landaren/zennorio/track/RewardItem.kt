/*
 * Pairs a reward id with its count for tracking payloads.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
data class RewardItem(val id: Int, val count: Int)

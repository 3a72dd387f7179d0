/*
 * Holds a versioned list of tip strings shown at game launch; the version and the list together
 * define equality, hashing and printing.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

@Keep
data class LaunchGameTips(
    val version: Long,
    val tips: List<String>,
) {

    /**
     * Lists compare element by element in order, so the same tips in another order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LaunchGameTips) return false

        if (version != other.version) return false
        if (tips != other.tips) return false

        return true
    }

    /**
     * Combines the version's hash with the list's hash using the multiplier 31.
     */
    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + tips.hashCode()
        return result
    }

    override fun toString(): String {
        return "LaunchGameTips(version=$version, tips=$tips)"
    }
}

/*
 * Describes one bitrate option with an id, a display name and a bottom-to-top range; all four
 * fields take part in equality, hashing and printing.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

/**
 * .一般Bitrate配置Item
 */
@Keep
data class BitrateItem(
    val id: Long,
    val name: String,
    val bottom: Int,
    val top: Int
) {
    /**
     * Two items are equal only when id, name, bottom and top all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitrateItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (bottom != other.bottom) return false
        if (top != other.top) return false

        return true
    }

    /**
     * Folds id, name, bottom and top in that order, multiplying by 31 before each addition.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + bottom
        result = 31 * result + top
        return result
    }

    override fun toString(): String {
        return "BitrateItem(id=$id, name=$name, bottom=$bottom, top=$top)"
    }
}

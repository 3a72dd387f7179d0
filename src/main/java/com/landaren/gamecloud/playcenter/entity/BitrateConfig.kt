/*
 * Holds the general bitrate configuration that Gson maps from JSON: a default gear, a list of
 * bitrate items and a bottom rate for fluency-first mode. Equality and hashing look only at the
 * gear and the list.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import app.common.util.AppUtil
import com.google.gson.annotations.SerializedName

/**
 * .一般Bitrate配置
 */
@Keep
data class BitrateConfig(
    @SerializedName("default_gear")
    val defaultGear: Int,
    @SerializedName("list")
    val bitrateList: List<BitrateItem>,
    /** The bottom bitrate of the "fluency first" quality mode. */
    @SerializedName("fluent_bottom")
    val fluentBottom: Int = 0,
) {
    /**
     * Serializes the whole object, fluentBottom included, through the shared Gson instance.
     */
    override fun toString(): String {
        return AppUtil.gson.toJson(this)
    }

    /**
     * fluentBottom is not compared, so two configs that differ only in that field are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitrateConfig) return false

        if (defaultGear != other.defaultGear) return false
        if (bitrateList != other.bitrateList) return false

        return true
    }

    /**
     * Leaves out fluentBottom to match equals, for example gear 2 gives 62 plus the list's hash.
     */
    override fun hashCode(): Int {
        var result = defaultGear
        result = 31 * result + bitrateList.hashCode()
        return result
    }
}

/*
 * Holds one notice with an icon string, its text, a numeric id and an end time. Gson reads the end
 * time from the JSON key end_time through SerializedName, while the other fields use their own
 * names, and @Keep stops code shrinking from removing or renaming the class. Each override
 * consults the companion's m__m by index before running its field-based body.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnnouncementInfo(
    val icon: String,
    val words: String,
    val id: Long,
    @SerializedName("end_time")
    val endTime: Long
) {
    override fun equals(other: Any?): Boolean {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(11)) {
            return m__m.invocationDispatch(11, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is AnnouncementInfo) return false

        if (icon != other.icon) return false
        if (words != other.words) return false
        if (id != other.id) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(10)) {
            return m__m.invocationDispatch(10, this, *emptyArray<Any?>()) as Int
        }
        var result = icon.hashCode()
        result = 31 * result + words.hashCode()
        // Long.hashCode folds the high 32 bits into the low ones with XOR, so an id of 5
        // contributes 5.
        result = 31 * result + id.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    override fun toString(): String {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(9)) {
            return m__m.invocationDispatch(9, this, *emptyArray<Any?>()) as String
        }
        return "AnnouncementInfo(icon=$icon, words=$words, id=$id, endTime=$endTime)"
    }

    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }
}

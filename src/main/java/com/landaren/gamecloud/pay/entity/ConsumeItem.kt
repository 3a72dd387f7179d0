/*
 * Holds one consumption record of eight read-only values and gives it value semantics through
 * getters, destructuring components, copy, equals, hashCode and toString. Every member first
 * checks the shared static hook m__m: when it is set and isRedirect answers true for that member's
 * own index, the member returns invocationDispatch's result cast to its declared type; otherwise
 * it runs its plain body. Components, copy defaults, equals, hashCode and toString all read values
 * through the getters, so a redirected getter also changes what they see.
 */
package com.landaren.gamecloud.pay.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The parameters are not properties; each is stored once into the backing field of the matching
 * val below and never reassigned.
 */
class ConsumeItem(
    game: String,
    icon: String,
    num: Int,
    start: Long,
    createDate: Long,
    totalMinutes: Long,
    opType: String,
    sourceName: String,
) {
    val game: String = game
        get() {
            // Getters own indices 0 to 7 in declaration order; the cast throws if the dispatched
            // result is not a String.
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this) as String
                }
            }
            return field
        }

    val icon: String = icon
        get() {
            m__m?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this) as String
                }
            }
            return field
        }

    val num: Int = num
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this) as Int
                }
            }
            return field
        }

    val start: Long = start
        get() {
            m__m?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this) as Long
                }
            }
            return field
        }

    /**
     * Gson maps the backing field to the JSON key create_date; properties without the annotation
     * keep their own names as keys.
     */
    @SerializedName("create_date")
    val createDate: Long = createDate
        get() {
            m__m?.let {
                if (it.isRedirect(4)) {
                    return it.invocationDispatch(4, this) as Long
                }
            }
            return field
        }

    @SerializedName("min")
    val totalMinutes: Long = totalMinutes
        get() {
            m__m?.let {
                if (it.isRedirect(5)) {
                    return it.invocationDispatch(5, this) as Long
                }
            }
            return field
        }

    @SerializedName("op_type")
    val opType: String = opType
        get() {
            m__m?.let {
                if (it.isRedirect(6)) {
                    return it.invocationDispatch(6, this) as String
                }
            }
            return field
        }

    @SerializedName("source_name")
    val sourceName: String = sourceName
        get() {
            m__m?.let {
                if (it.isRedirect(7)) {
                    return it.invocationDispatch(7, this) as String
                }
            }
            return field
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Components follow constructor order under indices 8 to 15, so val (game, icon) = item takes
     * the first two; each then reads through its getter, which checks its own index too.
     */
    operator fun component1(): String {
        m__m?.let {
            if (it.isRedirect(8)) {
                return it.invocationDispatch(8, this) as String
            }
        }
        return game
    }

    operator fun component2(): String {
        m__m?.let {
            if (it.isRedirect(9)) {
                return it.invocationDispatch(9, this) as String
            }
        }
        return icon
    }

    operator fun component3(): Int {
        m__m?.let {
            if (it.isRedirect(10)) {
                return it.invocationDispatch(10, this) as Int
            }
        }
        return num
    }

    operator fun component4(): Long {
        m__m?.let {
            if (it.isRedirect(11)) {
                return it.invocationDispatch(11, this) as Long
            }
        }
        return start
    }

    operator fun component5(): Long {
        m__m?.let {
            if (it.isRedirect(12)) {
                return it.invocationDispatch(12, this) as Long
            }
        }
        return createDate
    }

    operator fun component6(): Long {
        m__m?.let {
            if (it.isRedirect(13)) {
                return it.invocationDispatch(13, this) as Long
            }
        }
        return totalMinutes
    }

    operator fun component7(): String {
        m__m?.let {
            if (it.isRedirect(14)) {
                return it.invocationDispatch(14, this) as String
            }
        }
        return opType
    }

    operator fun component8(): String {
        m__m?.let {
            if (it.isRedirect(15)) {
                return it.invocationDispatch(15, this) as String
            }
        }
        return sourceName
    }

    /**
     * Defaults come from the getters, so item.copy(num = 3) builds a new record with num 3 and the
     * other seven current values, leaving the original unchanged.
     */
    fun copy(
        game: String = this.game,
        icon: String = this.icon,
        num: Int = this.num,
        start: Long = this.start,
        createDate: Long = this.createDate,
        totalMinutes: Long = this.totalMinutes,
        opType: String = this.opType,
        sourceName: String = this.sourceName,
    ): ConsumeItem {
        m__m?.let {
            if (it.isRedirect(16)) {
                return it.invocationDispatch(
                    16,
                    this,
                    game,
                    icon,
                    num,
                    start,
                    createDate,
                    totalMinutes,
                    opType,
                    sourceName
                ) as ConsumeItem
            }
        }
        return ConsumeItem(game, icon, num, start, createDate, totalMinutes, opType, sourceName)
    }

    /**
     * equals uses index 19, hashCode 18 and toString 17, not the order the methods appear in.
     */
    override fun equals(other: Any?): Boolean {
        m__m?.let {
            if (it.isRedirect(19)) {
                return it.invocationDispatch(
                    19,
                    this,
                    other
                ) as Boolean
            }
        }
        // Identity returns true before any field is read; null or another type fails the is check
        // and gives false.
        if (this === other) return true

        if (other !is ConsumeItem) return false

        return game == other.game &&
                icon == other.icon &&
                num == other.num &&
                start == other.start &&
                createDate == other.createDate &&
                totalMinutes == other.totalMinutes &&
                opType == other.opType &&
                sourceName == other.sourceName
    }

    override fun hashCode(): Int {
        m__m?.let {
            if (it.isRedirect(18)) {
                return it.invocationDispatch(
                    18,
                    this,
                ) as Int
            }
        }
        // Combines the same eight values as equals, so equal records hash alike; each step is 31 *
        // result + part, e.g. game hashing to 1 and icon to 2 give 31 * 1 + 2 = 33, with Int
        // overflow wrapping.
        var result = game.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + num
        // Long.hashCode xors the high and low 32 bits, so start = 5 contributes 5.
        result = 31 * result + start.hashCode()
        result = 31 * result + createDate.hashCode()
        result = 31 * result + totalMinutes.hashCode()
        result = 31 * result + opType.hashCode()
        result = 31 * result + sourceName.hashCode()
        return result
    }

    override fun toString(): String {
        m__m?.let {
            if (it.isRedirect(17)) {
                return it.invocationDispatch(
                    17,
                    this
                ) as String
            }
        }
        return "ConsumeItem(game=$game, icon=$icon, num=$num, start=$start, createDate=$createDate, totalMinutes=$totalMinutes, opType=$opType, sourceName=$sourceName)"
    }
}

/*
 * Describes one entry with a message, a count and a type code, and adds isFreeTime as a test on
 * that code. Every method, the equality and printing overrides included, first checks the
 * companion's m__m with its own index and returns invocationDispatch's cast result when isRedirect
 * says so.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

@Keep
data class ActiveDoneItem(
    val msg: String,
    val num: Int,
    val type: Int
) {
    /**
     * Returns true only when type is 2; every other value, negative ones included, gives false.
     */
    fun isFreeTime(): Boolean {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(0)) {
            return m__m.invocationDispatch(0, this, *emptyArray<Any?>()) as Boolean
        }
        return type == 2
    }

    override fun equals(other: Any?): Boolean {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(10)) {
            return m__m.invocationDispatch(10, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is ActiveDoneItem) return false

        if (msg != other.msg) return false
        if (num != other.num) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(9)) {
            return m__m.invocationDispatch(9, this, *emptyArray<Any?>()) as Int
        }
        // Example: a msg hashing to 97 with num 2 and type 3 gives 97*31+2 = 3009, then 3009*31+3
        // = 93282; larger values wrap silently in Int.
        var result = msg.hashCode()
        result = 31 * result + num
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(8)) {
            return m__m.invocationDispatch(8, this, *emptyArray<Any?>()) as String
        }
        return "ActiveDoneItem(msg=$msg, num=$num, type=$type)"
    }

    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }
}

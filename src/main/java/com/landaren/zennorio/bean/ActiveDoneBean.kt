/*
 * Holds a list of ActiveDoneItem entries under sends; equals, hashCode and toString each first ask
 * the companion's m__m whether to hand the call to invocationDispatch, and run their plain
 * field-based body only when m__m is null or declines.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

@Keep
data class ActiveDoneBean(
    val sends: List<ActiveDoneItem>
) {
    override fun equals(other: Any?): Boolean {
        // Reading m__m once into a local keeps the null check and the later calls on the same
        // object even if the static field is reassigned meanwhile; a non-Boolean dispatch result
        // makes the cast throw ClassCastException.
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(5)) {
            return m__m.invocationDispatch(5, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is ActiveDoneBean) return false

        if (sends != other.sends) return false

        return true
    }

    override fun hashCode(): Int {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(4)) {
            return m__m.invocationDispatch(4, this, *emptyArray<Any?>()) as Int
        }
        return sends.hashCode()
    }

    override fun toString(): String {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(3)) {
            return m__m.invocationDispatch(3, this, *emptyArray<Any?>()) as String
        }
        return "ActiveDoneBean(sends=$sends)"
    }

    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }
}

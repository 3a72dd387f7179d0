/*
 * Wraps an optional AgreenmentVersionInfoBean, defaulting to null so the bean can be built with no
 * arguments. Its equals, hashCode and toString each defer to invocationDispatch when the
 * companion's m__m is set and redirects that method's index, and otherwise compare, hash or print
 * the one field.
 */
package com.landaren.zennorio.bean

data class AgreementVersionBean(
    val agreement_version_info: AgreenmentVersionInfoBean? = null
) {
    override fun equals(other: Any?): Boolean {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(5)) {
            return m__m.invocationDispatch(5, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is AgreementVersionBean) return false

        if (agreement_version_info != other.agreement_version_info) return false

        return true
    }

    override fun hashCode(): Int {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(4)) {
            return m__m.invocationDispatch(4, this, *emptyArray<Any?>()) as Int
        }
        // A null field hashes to 0, so two beans without info are equal and share that hash.
        return agreement_version_info?.hashCode() ?: 0
    }

    override fun toString(): String {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(3)) {
            return m__m.invocationDispatch(3, this, *emptyArray<Any?>()) as String
        }
        return "AgreementVersionBean(agreement_version_info=$agreement_version_info)"
    }

    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }
}

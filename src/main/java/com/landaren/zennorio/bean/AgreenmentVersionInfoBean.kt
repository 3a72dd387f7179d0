/*
 * Carries an agreement id, a version number and two URL strings, each with a default so an
 * instance can be built from any subset of them. Each override first checks the companion's m__m
 * with its own index, returning invocationDispatch's result when redirected, and otherwise
 * compares or hashes all four fields.
 */
package com.landaren.zennorio.bean

data class AgreenmentVersionInfoBean(
    val agreement_id: Int = 0,
    val agreement_version: Int = 0,
    val user_agreement_url: String = "",
    val privacy_policy_url: String = ""
) {
    override fun equals(other: Any?): Boolean {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(11)) {
            return m__m.invocationDispatch(11, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is AgreenmentVersionInfoBean) return false

        // All four fields must match, so beans that differ only in agreement_version are unequal.
        if (agreement_id != other.agreement_id) return false
        if (agreement_version != other.agreement_version) return false
        if (user_agreement_url != other.user_agreement_url) return false
        if (privacy_policy_url != other.privacy_policy_url) return false

        return true
    }

    override fun hashCode(): Int {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(10)) {
            return m__m.invocationDispatch(10, this, *emptyArray<Any?>()) as Int
        }
        // Starts from the id itself; with id 1 and version 2 the value is 1, then 31*1+2 = 33,
        // before the two string hashes are folded in.
        var result = agreement_id
        result = 31 * result + agreement_version
        result = 31 * result + user_agreement_url.hashCode()
        result = 31 * result + privacy_policy_url.hashCode()
        return result
    }

    override fun toString(): String {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(9)) {
            return m__m.invocationDispatch(9, this, *emptyArray<Any?>()) as String
        }
        return "AgreenmentVersionInfoBean(agreement_id=$agreement_id, agreement_version=$agreement_version" +
            ", user_agreement_url=$user_agreement_url, privacy_policy_url=$privacy_policy_url)"
    }

    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }
}

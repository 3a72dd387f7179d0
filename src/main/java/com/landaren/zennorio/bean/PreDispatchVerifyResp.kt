/*
 * Wraps an optional queue info and an optional maintenance info, both null by default. equals,
 * hashCode and toString each first ask the shared director whether to hand the call to a patch,
 * and otherwise compare or print the two fields.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

@Keep
data class PreDispatchVerifyResp(
    val queue_info: PreDispatchVerifyQueueInfo? = null,
    val maintenance_info: DispatchMaintenanceInfo? = null
) {
    companion object {
        // Hotfix hook; when set, redirected methods are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("892f8b7", 7)) {
            return director.invocationDispatch("892f8b7", 7, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is PreDispatchVerifyResp) return false

        // This comparison calls PreDispatchVerifyQueueInfo.equals, so a redirect installed on that
        // class also changes the result here.
        if (queue_info != other.queue_info) return false
        if (maintenance_info != other.maintenance_info) return false

        return true
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("892f8b7", 6)) {
            return director.invocationDispatch("892f8b7", 6, this, *EmptyArray.EMPTY) as Int
        }
        // A null field counts as 0, so a response with both fields null hashes to 31*0+0 = 0.
        var result = queue_info?.hashCode() ?: 0
        result = 31 * result + (maintenance_info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("892f8b7", 5)) {
            return director.invocationDispatch("892f8b7", 5, this, *EmptyArray.EMPTY) as String
        }
        return "PreDispatchVerifyResp(queue_info=$queue_info, maintenance_info=$maintenance_info)"
    }
}

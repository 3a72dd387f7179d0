/*
 * Holds a queue length and a queue type, with the type defaulting to "normal". equals, hashCode
 * and toString are written out so that each can be redirected through the shared director before
 * its own logic runs.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

@Keep
data class PreDispatchVerifyQueueInfo(
    val queue_len: Long,
    val queue_type: String = "normal"
) {

    companion object {
        // Hotfix hook; when set, redirected methods are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Reads m__m once into a local, so the null check and the dispatch use the same director. When
     * it redirects index 7, the patch's result is cast to Boolean; otherwise both fields are
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("405cd8", 7)) {
            return director.invocationDispatch("405cd8", 7, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is PreDispatchVerifyQueueInfo) return false

        if (queue_len != other.queue_len) return false
        if (queue_type != other.queue_type) return false

        return true
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("405cd8", 6)) {
            return director.invocationDispatch("405cd8", 6, this, *EmptyArray.EMPTY) as Int
        }
        // Uses the same fields as equals, combined as 31*len + type; for queue_len 5 this is 155
        // plus the hash of queue_type.
        var result = queue_len.hashCode()
        result = 31 * result + queue_type.hashCode()
        return result
    }

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("405cd8", 5)) {
            return director.invocationDispatch("405cd8", 5, this, *EmptyArray.EMPTY) as String
        }
        return "PreDispatchVerifyQueueInfo(queue_len=$queue_len, queue_type=$queue_type)"
    }

}

/*
 * Holds an ordered list of news rows, with equals, hashCode and toString that can each be
 * redirected to a patch and otherwise delegate to the list.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

@Keep
data class QueueNewsListBean(
        val rows: List<QueueNewsRow>
) {
    companion object {
        // Hotfix hook; when set, redirected methods are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("702c8a43", 5)) {
            return director.invocationDispatch("702c8a43", 5, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is QueueNewsListBean) return false

        // List equality is element by element in order, using QueueNewsRow.equals, so the same
        // rows in a different order are unequal.
        if (rows != other.rows) return false

        return true
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("702c8a43", 4)) {
            return director.invocationDispatch("702c8a43", 4, this, *EmptyArray.EMPTY) as Int
        }
        // Agrees with equals, because the list's hash is built from each row's hashCode in order.
        return rows.hashCode()
    }

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("702c8a43", 3)) {
            return director.invocationDispatch("702c8a43", 3, this, *EmptyArray.EMPTY) as String
        }
        return "QueueNewsListBean(rows=$rows)"
    }

}

/*
 * Supplies a newly built anti-aliased Paint with round stroke caps and joins on every call, unless
 * the call is redirected.
 */
package com.landaren.gamecloud.playcenter.view

import android.graphics.Paint
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object RoundCapPaintProvider : Function0<Paint> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(): Paint {
        val rd = m__m
        if (rd != null) {
            if (rd.isRedirect(0)) {
                // The redirected result is cast to Paint, so anything else returned throws
                // ClassCastException.
                return rd.invocationDispatch(0, this, *EmptyArray.EMPTY) as Paint
            }
        }
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }
}

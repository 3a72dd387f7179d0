/*
 * Moves the float icon sideways while an animator runs, using each animated value as the new left
 * edge and keeping the current top.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class LeftOffsetUpdateListener(
    private val iconView: FloatViewAbove13.FloatIconView
) : ValueAnimator.AnimatorUpdateListener {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val director = m__m
        if (director != null && director.isRedirect("-2f3e9fa1", 0)) {
            director.invocationDispatch("-2f3e9fa1", 0, this, animator)
            return
        }
        // The cast needs a float-valued animator; any other value type throws ClassCastException.
        val offset = animator.animatedValue as Float
        // toInt truncates toward zero, so 12.7 puts the left edge at 12.
        iconView.moveTo(offset.toInt(), iconView.top)
    }
}

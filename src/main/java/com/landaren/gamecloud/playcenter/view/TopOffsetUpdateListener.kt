/*
 * Moves the float icon up or down while an animator runs, using each animated value as the new top
 * and keeping the current left edge, the same way LeftOffsetUpdateListener handles the left edge.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class TopOffsetUpdateListener(
    private val iconView: FloatViewAbove13.FloatIconView
) : ValueAnimator.AnimatorUpdateListener {

    companion object {
        // Set by the hotfix runtime to redirect calls.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val director = m__m
        if (director != null && director.isRedirect("-2d89c704", 0)) {
            director.invocationDispatch("-2d89c704", 0, this, animator)
            return
        }
        // A non-float animated value throws ClassCastException here.
        val offset = animator.animatedValue as Float
        // The value is truncated, so 40.9 puts the icon's top at 40.
        iconView.moveTo(iconView.left, offset.toInt())
    }
}

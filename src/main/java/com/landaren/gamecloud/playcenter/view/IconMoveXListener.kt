/*
 * Animator update listener that slides a FloatViewAbove13.IconView sideways. Each frame's animated
 * value becomes the new left position, and the current top stays as it is.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class IconMoveXListener(private val view: View): ValueAnimator.AnimatorUpdateListener {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val director = m__m
        if (director != null && director.isRedirect("6e63e5eb", 0)) {
            director.invocationDispatch("6e63e5eb", 0, this, animation)
        } else {
            // The animator must produce Float values and the view must be an IconView, or these
            // casts throw. toInt truncates, so 12.9f moves the icon to 12.
            val x = animation.animatedValue as Float
            val iconView = view as FloatViewAbove13.IconView
            iconView.moveTo(x.toInt(), iconView.top)
        }
    }

}

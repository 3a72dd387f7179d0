/*
 * Animator update listener that slides a FloatViewAbove13.IconView up or down. Each frame's
 * animated value becomes the new top position, and the current left stays as it is.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class IconMoveYListener(private val view: View): ValueAnimator.AnimatorUpdateListener {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val director = m__m
        if (director != null && director.isRedirect("7018be88", 0)) {
            director.invocationDispatch("7018be88", 0, this, animation)
        } else {
            // The animator must produce Float values and the view must be an IconView, or these
            // casts throw. toInt truncates, so 40.7f moves the icon to 40.
            val y = animation.animatedValue as Float
            val iconView = view as FloatViewAbove13.IconView
            iconView.moveTo(iconView.left, y.toInt())
        }
    }


}

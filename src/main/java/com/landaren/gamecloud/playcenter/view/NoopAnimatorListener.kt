/*
 * Provides an Animator listener whose four callbacks do nothing by default. Each callback has its
 * own dispatch index: repeat 0, end 1, cancel 2 and start 3. A redirect can therefore give any
 * single callback behaviour while the rest stay empty.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.Animator
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class NoopAnimatorListener : Animator.AnimatorListener {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onAnimationRepeat(p0: Animator) {
        val rd = m__m
        if (rd != null) {
            // When not redirected, the method just returns, and the same holds for the other three
            // callbacks.
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, p0)
                return
            }
        }
    }

    override fun onAnimationEnd(p0: Animator) {
        val rd = m__m
        if (rd != null) {
            if (rd.isRedirect(1)) {
                rd.invocationDispatch(1, this, p0)
                return
            }
        }
    }

    override fun onAnimationCancel(p0: Animator) {
        val rd = m__m
        if (rd != null) {
            if (rd.isRedirect(2)) {
                rd.invocationDispatch(2, this, p0)
                return
            }
        }
    }

    override fun onAnimationStart(p0: Animator) {
        val rd = m__m
        if (rd != null) {
            if (rd.isRedirect(3)) {
                rd.invocationDispatch(3, this, p0)
                return
            }
        }
    }
}

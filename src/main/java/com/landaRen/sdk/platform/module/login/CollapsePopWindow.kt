/*
 * A focusable PopupWindow that grows its content view's height from 0 to its measured height when
 * shown as a drop-down, and shrinks it back to 0 before really closing. The constructor measures
 * the content once and builds both 150 ms animators from that height. dismiss is intercepted
 * through needCloseIntercept. The first call only starts the shrink, whose end listener clears the
 * flag and calls dismiss again; that second call resets the flag and closes the window.
 */
package com.landaRen.sdk.platform.module.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.widget.PopupWindow
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class CollapsePopWindow(contentView: View, requireWidth: Int, requireHeight: Int) :
    PopupWindow(contentView, requireWidth, requireHeight, true) {

    companion object {

        /**
         * 热修复分发器，不为空且命中时方法交由其处理
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private var startAnimator: ValueAnimator? = null
    private var closeAnimator: ValueAnimator? = null

    /**
     * True means the next dismiss call only starts the shrink animation. It is false only between
     * the shrink's end and the real close.
     */
    private var needCloseIntercept = true

    init {
        // Zero turns off the window's own enter and exit animation, so only the height animation
        // is visible.
        animationStyle = 0
        val viewTemp = contentView
        viewTemp.measure(0, 0) // 0 即 MeasureSpec.UNSPECIFIED，测出内容本身高度

        // The height is captured once here, so content that changes size later still animates to
        // the old height.
        prepareAnimation(viewTemp, viewTemp.measuredHeight)
    }

    private fun prepareAnimation(contentView: View, measuredHeight: Int) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(contentView, measuredHeight))
                return
            }
        }
        // 伸出动画
        startAnimator = ValueAnimator.ofInt(0, measuredHeight).apply {
            addUpdateListener {
                // Writing layoutParams back is what makes the view lay out again with the new
                // height at each frame.
                val lp = contentView.layoutParams
                lp.height = it.animatedValue as Int
                contentView.layoutParams = lp
            }
            duration = 150
        }

        // 回缩动画
        closeAnimator = ValueAnimator.ofInt(measuredHeight, 0).apply {
            addUpdateListener {
                val lp = contentView.layoutParams
                lp.height = it.animatedValue as Int
                contentView.layoutParams = lp
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The flag must be cleared before this call, otherwise dismiss would start the
                    // shrink again instead of closing.
                    needCloseIntercept = false
                    dismiss()
                }
            })
            duration = 150
        }

    }

    override fun dismiss() {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, EmptyArray.EMPTY)
                return
            }
        }
        if (!needCloseIntercept) {
            needCloseIntercept = true
            super.dismiss()
        } else {
            closeAnimator?.start()
        }
    }

    override fun showAsDropDown(anchor: View?) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(anchor))
                return
            }
        }
        super.showAsDropDown(anchor)
        // The window is shown first, and its content then grows from height 0.
        startAnimator?.start()
    }

}

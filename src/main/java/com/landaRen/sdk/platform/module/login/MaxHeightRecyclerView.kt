/*
 * A RecyclerView whose height is capped at maxHeight pixels. onMeasure throws away the parent's
 * height spec and measures with AT_MOST maxHeight instead.
 */
package com.landaRen.sdk.platform.module.login

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MaxHeightRecyclerView(context: Context, private val maxHeight: Int) : RecyclerView(context) {

    companion object {

        /**
         * 热修复分发器，不为空且命中时方法交由其处理
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(widthSpec, heightSpec))
                return
            }
        }
        // The parent's heightSpec is ignored, so even an exact height from the parent is replaced.
        // With maxHeight 600, rows of 100 px can settle at 300 for three rows and stop at 600 for
        // ten.
        super.onMeasure(
            widthSpec,
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        )
    }

}

/*
 * A RecyclerView whose height can be capped by the rvMaxHeight layout attribute or by assigning
 * mMaxHeight. readAttributes loads the value when the view is inflated. onMeasure turns it into an
 * AT_MOST height limit before normal measuring.
 */
package com.landaren.zennorio.commonlib.view

import com.landaRen.cloudgames.yt.R

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MihoyoMaxHeightRecycleView : RecyclerView {
    /**
     * Pixels. A value of 0 or less means no cap.
     */
    var mMaxHeight = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MihoyoMaxHeightRecycleView)
        // match_parent and wrap_content give negative values, which leave the cap off. The current
        // 0 is kept when the attribute is missing.
        mMaxHeight = a.getLayoutDimension(R.styleable.MihoyoMaxHeightRecycleView_rvMaxHeight, mMaxHeight)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        // Cap the measured height when a maximum is set
        if (mMaxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}

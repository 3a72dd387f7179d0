/*
 * A ScrollView whose height can be capped by the maxHeight layout attribute or by assigning
 * mMaxHeight. The attribute is read once at inflation, and the cap is applied in each onMeasure as
 * an upper bound. A change made in code shows only on the next layout pass.
 */
package com.landaren.zennorio.commonlib.view

import com.landaRen.cloudgames.yt.R

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class MihoyoMaxHeightScrollView : ScrollView {
    var mMaxHeight = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MihoyoMaxHeightScrollView)
        mMaxHeight = a.getLayoutDimension(R.styleable.MihoyoMaxHeightScrollView_maxHeight, mMaxHeight)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        // Cap the measured height when a maximum is set
        if (mMaxHeight > 0) {
            // The parent's spec is replaced, so with a 300px cap the view gets at most 300px even
            // when the parent offered exactly 500px.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}

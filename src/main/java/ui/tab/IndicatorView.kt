/*
 * Shows a row of small dot views marking which page of a ViewPager or ViewPager2 is selected.
 * initDots builds one dot per page from the current drawables and layout params, and selectDot
 * repaints the dots. The setUpWith methods read the adapter's page count once and route page
 * selections to selectDot, so later adapter changes are not reflected. The setters for params and
 * drawables only affect dots drawn after they are called.
 */
package ui.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.common.util.AppUtil as ResUtil
import ui.R

class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dots = ArrayList<View>()
    private var selectedResId = R.drawable.icon_indicator_selected
    private var unselectedResId = R.drawable.icon_indicator_unselected

    /**
     * One shared instance is passed to every dot; by default each dot is 6 dp square with 10 dp
     * margins on the left and right.
     */
    private var childParams: LayoutParams

    init {
        val w = ResUtil.dpToPx(6)
        val h = ResUtil.dpToPx(6)
        val margin = ResUtil.dpToPx(10f)
        val params = LayoutParams(w, h)
        params.setMargins(margin, 0, margin, 0)
        childParams = params

        this.orientation = HORIZONTAL

    }

    /**
     * Rebuilds the row from scratch; index must lie in 0 until count whenever count is positive,
     * and with count 0 no dot is selected.
     */
    fun initDots(count: Int, index: Int) {
        dots.clear()
        removeAllViews()
        //新增dot
        for (i in 0 until count) {
            val dot = View(context)
            dot.setBackgroundResource(unselectedResId)
            addView(dot, childParams)

            dots.add(dot)
        }

        if (dots.size > 0) {
            dots[index].setBackgroundResource(selectedResId)
        }
    }

    /**
     * Exactly one dot gets the selected drawable; a position outside the range leaves every dot
     * unselected.
     */
    fun selectDot(position: Int) {
        val size = dots.size
        for (i in 0 until size) {
            if (i == position) {
                dots[i].setBackgroundResource(selectedResId)
            } else {
                dots[i].setBackgroundResource(unselectedResId)
            }
        }
    }

    fun setChildParams(params: LayoutParams) {
        childParams = params
    }

    fun setIndicatorSelectedResId(@DrawableRes indicatorSelectedResId: Int) {
        selectedResId = indicatorSelectedResId
    }

    fun setIndicatorUnSelectedResId(@DrawableRes indicatorUnSelectedResId: Int) {
        unselectedResId = indicatorUnSelectedResId
    }

    fun setUpWithViewPager(vp: ViewPager) {
        val adapter = vp.adapter
        val count = adapter?.count ?: 0
        // With zero or one page no dots are built and no listener is added; each call that passes
        // this check adds one more listener.
        if (count <= 1) {
            return
        }
        initDots(count, 0)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectDot(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun setUpWithViewpager2(vp: ViewPager2) {
        val adapter = vp.adapter
        val itemCount = adapter?.itemCount ?: 0
        if (itemCount <= 1) {
            return
        }
        initDots(itemCount, 0)
        // Only onPageSelected is overridden, matching the ViewPager path above.
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectDot(position)
            }
        })
    }
}

/*
 * Tab view inflated from view_layout_msg_tab that exposes a title text and a red-dot badge through
 * TabItem; selection toggles fake-bold text and switches between black and comm_text_first colors.
 */
package ui.tab

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.common.util.AppUtil as ResUtil
import kotlinx.android.synthetic.main.view_layout_msg_tab.view.*
import ui.R

class MsgTabView(context: Context,tabTextSize:Float=16f): FrameLayout(context),TabItem{
    init {
        LayoutInflater.from(context).inflate(R.layout.view_layout_msg_tab, this)
        // Text size is set in sp from the constructor argument, 16 by default.
        mTabLayoutTabTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,tabTextSize)
    }

    /**
     * This view ignores the position, and it always reports -1 as the selected text scale.
     */
    override fun setPosition(position: Int) {
    }

    override fun getTabTextScaleWhenSelected(): Float {
        return -1f
    }

    override fun showRedDot() {
        mTabLayoutTabIvRedDot.visibility = View.VISIBLE
    }

    override fun hideRedDot() {
        // GONE rather than INVISIBLE, so the hidden dot takes up no space.
        mTabLayoutTabIvRedDot.visibility = View.GONE
    }

    override fun setSelectedStatus(selected: Boolean) {
        if (selected) {//选中状态
            mTabLayoutTabTvTitle.paint.isFakeBoldText = true
            mTabLayoutTabTvTitle.setTextColor(ResUtil.getColor(context,R.color.black))
        } else {//非选中状态
            mTabLayoutTabTvTitle.paint.isFakeBoldText = false
            mTabLayoutTabTvTitle.setTextColor(ResUtil.getColor(context,R.color.comm_text_first))
        }
    }

    override fun setTitle(title: String) {
        mTabLayoutTabTvTitle.text = title
    }
}

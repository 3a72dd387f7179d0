/*
 * Default load-more footer: one view inflated on the first getView call and reused after that.
 * setState shows it for any state and hide makes it gone; before getView has run, both do nothing.
 */
package app.recycler.footer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.R
import app.common.util.AppUtil as ResUtil

//列表底部默认footer
class DefaultFooterView(
    val context: Context
) : LoadMoreFooter {
    var footerView: View? = null

    override fun getView(): View {
        if (footerView == null) {
            // Inflated without a parent, so it gets no layout params; explicit ones give it full
            // width and a 30 dp height.
            val footView = LayoutInflater.from(context).inflate(
                R.layout.sora_defalut_footer_item,
                null
            )
            //需要获取view的宽高
            footView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResUtil.dpToPx(30)
            )
            footerView = footView
        }

        return footerView!!
    }

    override fun setState(type: String) {
        footerView?.let { ResUtil.makeVisible(it) }
    }

    override fun hide() {
        footerView?.let { ResUtil.makeGone(it) }
    }
}

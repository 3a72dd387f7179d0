/*
 * Renders one purchase option as a fixed-width tile, with setData filling in the icon, amount,
 * price, struck-through original price, purchase limit and bottom notice from a PayItemBean.
 * Selection state goes through setSelected, which setData calls first; it restyles the bottom
 * notice and copies the state onto the inflated child. A lazy view-id cache sits alongside,
 * separate from the direct lookups that setData uses.
 */
package app.pay.select

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.util.ScreenUtils2
import app.common.util.formatTwoDecimals
import app.common.util.getColor
import app.common.util.getStringById
import app.common.util.gone
import app.common.util.invisible as hide
import app.common.util.visible as show
import app.pay.R
import com.landaren.gamecloud.pay.entity.PayItemBean

/**
 * 充币rv item
 */
class PayItemView(context: Context) : RelativeLayout(context), PayItemDisplay {

    val view: View =
        LayoutInflater.from(context).inflate(R.layout.float_pay_item_layout, null, false)
    private var viewCache: HashMap<Int, View>? = null

    init {
        // The outer width comes from dp2px(115) and the inflated child gets dp2px(105), so with
        // START gravity the spare width sits on the end side.
        val params = ViewGroup.LayoutParams(ScreenUtils2.dp2px(context, 115f), ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.START
        layoutParams = params

        view.layoutParams = LayoutParams(ScreenUtils2.dp2px(context, 105f), LayoutParams.WRAP_CONTENT)
        addView(view)
    }

    override fun setData(bean: PayItemBean) {
        // Setting isSelected runs the setSelected override, so the bottom notice colors are reset
        // on every bind.
        isSelected = bean.isSelected
        if (bean.isPlayCard) {
            view.findViewById<ImageView>(R.id.icon_micloud).setImageResource(R.drawable.ic_play_card)
            view.findViewById<TextView>(R.id.tv_count).text = bean.unit.toString()
            // Play card amounts get a suffix character sized 12 in dip, so unit 30 shows the
            // number at layout size followed by the smaller suffix.
            view.findViewById<TextView>(R.id.tv_count).append(SpannableStringBuilder("日").apply { setSpan(AbsoluteSizeSpan(12, true), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) })
        } else {
            view.findViewById<ImageView>(R.id.icon_micloud).setImageResource(R.drawable.ic_coin_micloud)
            view.findViewById<TextView>(R.id.tv_count).text = bean.unit.toString()
        }

        val amountStringBuilder = SpannableStringBuilder(context.getStringById(R.string.rmb)).apply {
            append(" ")
            append(
                    if (bean.payPrice < 1) {
                        formatTwoDecimals(bean.payPrice)
                    } else {
                        bean.payPrice.toInt().toString()
                    },
                    AbsoluteSizeSpan(22, true),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        view.findViewById<TextView>(R.id.tv_amount).text = amountStringBuilder
        if (bean.originalPrice > 0) {
            view.findViewById<TextView>(R.id.tv_original_price).show()
            // OR-ing the strike-through flag is idempotent, so repeated binds on a reused tile
            // leave it set once.
            view.findViewById<TextView>(R.id.tv_original_price).paintFlags = view.findViewById<TextView>(R.id.tv_original_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            view.findViewById<TextView>(R.id.tv_original_price).text = context.getString(R.string.rmb) +
                    if (bean.originalPrice < 1)
                        formatTwoDecimals(bean.originalPrice)
                    else
                        bean.originalPrice.toInt().toString()
        } else {
            // Hidden with the invisible helper, unlike the purchase limit below, which uses gone.
            view.findViewById<TextView>(R.id.tv_original_price).hide()
        }

        if (bean.purchaseLimitNum > 0) {
            view.findViewById<TextView>(R.id.tv_purchase_limit).show()
            view.findViewById<TextView>(R.id.tv_purchase_limit).text = context.getString(R.string.pay_purchase_limit, bean.purchaseLimitNum)
        } else {
            view.findViewById<TextView>(R.id.tv_purchase_limit).gone()
        }

        // A null notice and an empty notice both count as empty here.
        if (TextUtils.isEmpty(bean.bottomNotice)) {
            view.findViewById<TextView>(R.id.tv_bottom_notice).hide()
        } else {
            view.findViewById<TextView>(R.id.tv_bottom_notice).show()
            view.findViewById<TextView>(R.id.tv_bottom_notice).text = bean.bottomNotice
        }

    }

    /**
     * Forwarding to the inflated child keeps its selected state in step with this container; the
     * notice then gets white text on the selected background, or gray text on the plain one.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        view.isSelected = selected
        if (selected) {
            view.findViewById<TextView>(R.id.tv_bottom_notice).setTextColor(Color.WHITE)
            view.findViewById<TextView>(R.id.tv_bottom_notice)
                    .background = ContextCompat.getDrawable(context, R.drawable.bg_pay_item_bottom_selected)
        } else {
            view.findViewById<TextView>(R.id.tv_bottom_notice).setTextColor(getColor(R.color.gray_999999))
            view.findViewById<TextView>(R.id.tv_bottom_notice)
                    .background = ContextCompat.getDrawable(context, R.drawable.bg_pay_item_bottom)
        }
    }


    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // The map is created on first use; a hit skips findViewById, and a miss searches this
        // layout and stores the result under its id.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Empties the cache so later getCachedView calls search the layout again; does nothing if the
     * cache was never created.
     */
    fun clearCachedViews() {
        viewCache?.clear()
    }
}

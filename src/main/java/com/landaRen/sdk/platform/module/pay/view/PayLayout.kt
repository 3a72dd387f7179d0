/*
 * Builds a payment screen holding two views stacked in one FrameLayout. The pay view shows the
 * price, a product row, a divider and an empty container with id 1. The result view shows an icon,
 * two lines of status text and a back button. getContentView builds both views and hides the
 * result view, and it must run before any status method, because every lateinit view field is
 * assigned inside it. checkResult switches to the result view, spins the icon and starts a
 * 3-second countdown on a main-looper Handler; showSuccessStatus, showFailedStatus and
 * showNoResult stop that countdown and show a final icon and text. Detaching from the window
 * clears pending countdown messages and cancels the spin.
 */
package com.landaRen.sdk.platform.module.pay.view

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.MarqueeTextView
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.module.pay.PayActivity
import com.landaren.sdk.payplatform.cashier.view.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.ViewUtils

/**
 * weChatErrorCallback runs only from the back button, and at most once per PayActivity, because
 * the click handler sets that activity's isWeChatCallback flag after invoking it.
 */
class PayLayout(
    context: Context,
    amount: String,
    private val productName: String,
    private val weChatErrorCallback: () -> Unit,
) : SimpleLayout(
    context,
    MDKTools.getString("pay"),
    32,
    true,
    0xff333332.toInt(),
    Icon.getIconPath("sdk/image/mdk/normal/pay_question.png"),
    28,
    28,
    amount,
    productName
) {
    lateinit var animation: RotateAnimation
    /**
     * Every countdown message uses the code WHAT and carries the seconds still to show in arg1.
     */
    lateinit var timer: Handler

    lateinit var ivIcon: ImageView
    lateinit var line: TextView
    lateinit var pay: View
    lateinit var payResult: View
    lateinit var tvBack: MainStyleButton
    lateinit var tvNotice: TextView
    lateinit var tvResult: TextView

    init {
        // Counts down the back button label once per second, then makes it clickable
        timer = Handler(Looper.getMainLooper(), Handler.Callback {
            // Worked trace: a message with arg1 = 3 shows 3, then posts 2 a second later, then 1,
            // then 0. At 0 the else branch runs, so the label loses its number and the button
            // becomes clickable about three seconds after the first message.
            tvBack.text = String.format(MDKTools.getString("pay_back_game"), String.format(MDKTools.getString("pay_loading_time"), it.arg1.toString()))
            // The postfix decrement compares the old value and then lowers arg1, so the follow-up
            // message carries the decremented count.
            if (it.arg1-- > 0) {
                // A new message is obtained because the one being handled is recycled once
                // dispatch finishes; it is targeted at timer so removeMessages(WHAT) can find it.
                val message = Message.obtain(timer, WHAT, it.arg1, 0)
                timer.sendMessageDelayed(message, 1000)
            } else {
                tvBack.isClickable = true
                tvBack.text = String.format(MDKTools.getString("pay_back_game"), "")
            }
            // Returning false lets Handler.handleMessage also run, which does nothing for this
            // Handler.
            false
        })
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5f on each axis the icon turns a
        // full 360 degrees about its own centre every 500 ms, with no limit on repeats.
        animation = RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f)
        animation.duration = 500
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = Animation.INFINITE
    }

    /**
     * Builds one label/value row: a grey label on the left and a single-line MarqueeTextView 400
     * px wide aligned to the right. The rounded background is added only when the game config
     * reports isBh3, and a themed productColor overrides both text colours.
     */
    private fun createItem(left: String, right: String, marginTop: Int): View {
        val item = RelativeLayout(context)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, getPx(marginTop), 0, 0)
        if (MDKConfig.getInstance().gameConfig.isBh3) {
            item.setBackgroundDrawable(RoundCorner(0xFF133457.toInt(), getPx(5)))
        }
        item.layoutParams = lp
        item.setPadding(0, getPx(15), 0, getPx(15))
        val tvLeft = ViewUtils.createTextViewSP(context, Text.SIZE_28 / 2, 0xFF999999.toInt(), left)
        val vlpLeft = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        vlpLeft.addRule(RelativeLayout.CENTER_VERTICAL)
        tvLeft.layoutParams = vlpLeft
        item.addView(tvLeft)
        val tvRight = MarqueeTextView(context)
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Text.SIZE_28 / 2).toFloat())
        tvRight.setTextColor(0xFF333333.toInt())
        tvRight.setSingleLine()
        tvRight.text = right

        val vlpRight = RelativeLayout.LayoutParams(getPx(400), ViewGroup.LayoutParams.WRAP_CONTENT)
        vlpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        vlpRight.addRule(RelativeLayout.CENTER_VERTICAL)
        tvRight.layoutParams = vlpRight
        item.addView(tvRight)
        val theme = MDKConfig.getInstance().getCurrentGameResource(PayLayout::class.java.name)
        // A theme entry is looked up by this class's name, so each game can recolour the rows
        // without code changes.
        if (theme.containsKey("productColor")) {
            val colStr = theme.get("productColor")
            val colInt = StringUtils.str2Hex(colStr).toInt()
            tvLeft.setTextColor(colInt)
            tvRight.setTextColor(colInt)
        }
        return item
    }

    /**
     * Builds the top-to-bottom pay column with 40 px side margins: a centred price row, the
     * product-name row 15 units below it, a 2 px divider 25 units lower, and the payWay container,
     * which this method leaves empty.
     */
    private fun createPayView(amount: String, productName: String): View {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.leftMargin = getPx(40)
        lp.rightMargin = getPx(40)
        content.layoutParams = lp

        val priceView = LinearLayout(context)
        val vlp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        vlp.gravity = Gravity.CENTER_HORIZONTAL
        priceView.layoutParams = vlp
        content.addView(priceView)
        val theme = MDKConfig.getInstance().getCurrentGameResource(PayLayout::class.java.name)
        var currentTextSize = 14
        if (theme.containsKey("currentSize")) {
            // A null theme value falls back to 14 sp, but a value that is not a number makes toInt
            // throw.
            currentTextSize = theme.get("currentSize")?.toInt() ?: currentTextSize
        }

        val currency = ViewUtils.createTextViewSP(context, currentTextSize, 0xFF333333.toInt(), MDKTools.getString("currency"))
        priceView.addView(currency)
        currency.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        // The leading space separates the amount from the currency label in the same row.
        val amountView = ViewUtils.createTextViewSP(context, (Text.SIZE_42 / 2), 0xFF333333.toInt(), " $amount")
        val avlpLeft = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        amountView.layoutParams = avlpLeft
        amountView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        priceView.addView(amountView)

        if (theme.containsKey("amountColor")) {
            val colStr = theme.get("amountColor")
            val colInt = StringUtils.str2Hex(colStr).toInt()
            currency.setTextColor(colInt)
            amountView.setTextColor(colInt)
        }

        content.addView(createItem(MDKTools.getString("product_name"), productName, 15))
        // line is kept in a field because showNoPayWay later changes its top margin.
        line = TextView(context)
        val vvlp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getPx(2)
        )
        vvlp.setMargins(0, getPx(25), 0, 0)
        var lineColor = 0xffe6e6e6.toInt()
        if (theme.containsKey("payLineColor")) {
            lineColor = StringUtils.str2Hex(theme.get("payLineColor")).toInt()
        }
        line.setBackgroundColor(lineColor)
        line.layoutParams = vvlp
        content.addView(line)

        val payWay = FrameLayout(context)
        payWay.id = 1
        payWay.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        content.addView(payWay)
        return content
    }

    /**
     * Builds the result column: the icon with the loading image, tvResult starting at the
     * order-confirmation text, the notice line, and tvBack. Each text colour can be overridden by
     * the theme.
     */
    private fun createResultView(): View {
        val content = LinearLayout(context)
        content.setBackgroundColor(0x00ffffff)
        content.orientation = LinearLayout.VERTICAL
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.leftMargin = getPx(40)
        lp.rightMargin = getPx(40)
        lp.topMargin = getPx(69)
        lp.bottomMargin = getPx(70)
        content.layoutParams = lp

        ivIcon = ImageView(context)
        val ivlp = LinearLayout.LayoutParams(getPx(82), getPx(82))
        ivIcon.layoutParams = ivlp
        // Gravity still applies because ivlp is the same object already attached to ivIcon, and
        // the view has not been laid out yet.
        ivlp.gravity = Gravity.CENTER_HORIZONTAL
        ivIcon.setImageDrawable(DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/pay_loading.png"), getPx(82), getPx(82)))
        content.addView(ivIcon)
        val theme = MDKConfig.getInstance().getCurrentGameResource(PayLayout::class.java.name)
        val txtColor = if (theme.containsKey("payResultColor")) {
            StringUtils.str2Hex(theme.get("payResultColor")).toInt()
        } else {
            0xFF333333.toInt()
        }
        tvResult =
            ViewUtils.createTextViewSP(context, Text.SIZE_26 / 2, txtColor, MDKTools.getString("confirm_order"))
        val tvlp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvResult.layoutParams = tvlp
        tvlp.gravity = Gravity.CENTER_HORIZONTAL
        tvlp.topMargin = getPx(29)
        content.addView(tvResult)

        val txtNoticeColor = if (theme.containsKey("noticeColor")) {
            StringUtils.str2Hex(theme.get("noticeColor")).toInt()
        } else {
            0xff999999.toInt()
        }
        tvNotice = ViewUtils.createTextViewSP(context, Text.SIZE_22 / 2, txtNoticeColor, MDKTools.getString("pay_loading_notice"))
        val vlpNotice = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvNotice.layoutParams = vlpNotice
        vlpNotice.gravity = Gravity.CENTER_HORIZONTAL
        vlpNotice.topMargin = getPx(19)
        content.addView(tvNotice)

        tvBack = MainStyleButton(context)
        // Clicking finishes the hosting SdkActivity; with any other context the click does
        // nothing.
        tvBack.setOnClickListener(View.OnClickListener {
            if (context is SdkActivity) {
                (context as SdkActivity).finish()
                if ((context as SdkActivity).baseModel is PayActivity) {
                    if (!((context as SdkActivity).baseModel as PayActivity).isWeChatCallback) {
                        weChatErrorCallback.invoke()
                        ((context as SdkActivity).baseModel as PayActivity).isWeChatCallback =
                            true
                    }
                }
            }
        })
        // This must follow setOnClickListener, which makes the view clickable. The button stays
        // disabled until the countdown reaches 0 or a final status method enables it.
        tvBack.isClickable = false
        val tlp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(78))
        tvBack.layoutParams = tlp
        // The initial label shows 3, matching the count that checkResult starts from.
        tvBack.text = String.format(MDKTools.getString("pay_back_game"), String.format(MDKTools.getString("pay_loading_time"), "3"))
        tlp.topMargin = getPx(90)
        content.addView(tvBack)
        return content
    }

    /**
     * Can be called again after a final status, because it resets the icon, the animation and both
     * texts to the waiting state.
     */
    fun checkResult() {
        payResult.visibility = View.VISIBLE
        pay.visibility = View.GONE
        mIvBack.visibility = View.GONE
        val message = Message.obtain(timer, WHAT, 3, 0)
        // Pending countdown messages are removed before the new one is sent, so two countdowns
        // never tick the label at the same time.
        timer.removeMessages(WHAT)
        timer.sendMessage(message)

        ivIcon.setImageDrawable(DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/pay_loading.png"), getPx(82), getPx(82)))
        ivIcon.startAnimation(animation)
        tvNotice.text = MDKTools.getString("pay_loading_notice")
        tvResult.text = MDKTools.getString("confirm_order")
    }

    /**
     * exts[0] and exts[1] are read as the amount and the product name; fewer than two arguments
     * throws an index exception.
     */
    override fun getContentView(vararg exts: Any?): View {
        val content = FrameLayout(context)
        content.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        pay = createPayView(exts[0].toString(), exts[1].toString())
        content.addView(pay)

        payResult = createResultView()
        content.addView(payResult)
        // The result view starts hidden; only the status methods and checkResult reveal it.
        payResult.visibility = View.GONE
        return content
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops queued ticks and the spin, so that nothing updates these views after the layout
        // leaves the window.
        timer.removeMessages(WHAT)
        animation.cancel()
    }

    /**
     * Like the other final states, this cancels the countdown and enables the back button at once
     * rather than waiting for 0. The failure notice is formatted with productName.
     */
    fun showFailedStatus() {
        payResult.visibility = View.VISIBLE
        pay.visibility = View.GONE
        mIvBack.visibility = View.GONE
        timer.removeMessages(WHAT)

        ivIcon.clearAnimation()
        ivIcon.setImageDrawable(DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/pay_failed.png"), getPx(82), getPx(82)))
        tvBack.isClickable = true
        tvBack.text = String.format(MDKTools.getString("pay_back_game"), "")
        tvResult.text = MDKTools.getString("pay_failed")
        tvNotice.text = String.format(MDKTools.getString("pay_failed_notice"), productName)
    }

    /**
     * Only moves the divider from a 25 to a 30 unit top margin; requestLayout is needed because
     * the existing params are changed in place.
     */
    fun showNoPayWay() {
        val lp = line.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = getPx(30)
        line.requestLayout()
    }

    /**
     * Shows the timeout icon and text but keeps the loading notice, unlike the success and failure
     * states.
     */
    fun showNoResult() {
        payResult.visibility = View.VISIBLE
        pay.visibility = View.GONE
        mIvBack.visibility = View.GONE
        timer.removeMessages(WHAT)

        ivIcon.clearAnimation()
        ivIcon.setImageDrawable(DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/pay_time_out.png"), getPx(82), getPx(82)))
        tvBack.isClickable = true
        tvBack.text = String.format(MDKTools.getString("pay_back_game"), "")
        tvResult.text = MDKTools.getString("pay_time_out")
        tvNotice.text = MDKTools.getString("pay_loading_notice")
    }

    /**
     * Success notice is formatted with productName, just as in the failure state.
     */
    fun showSuccessStatus() {
        payResult.visibility = View.VISIBLE
        pay.visibility = View.GONE
        mIvBack.visibility = View.GONE
        timer.removeMessages(WHAT)

        ivIcon.clearAnimation()
        ivIcon.setImageDrawable(DrawableUtils.getDrawable(context, Icon.getIconPath("sdk/image/mdk/normal/pay_success.png"), getPx(82), getPx(82)))
        tvBack.isClickable = true
        tvBack.text = String.format(MDKTools.getString("pay_back_game"), "")
        tvResult.text = MDKTools.getString("pay_success")
        tvNotice.text = String.format(MDKTools.getString("pay_success_notice"), productName)
    }

    companion object {
        /**
         * Shared message code, so removeMessages(WHAT) clears every pending tick of the countdown.
         */
        const val WHAT = 0x123
    }
}

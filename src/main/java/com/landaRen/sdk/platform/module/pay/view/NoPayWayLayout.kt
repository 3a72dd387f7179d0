/*
 * Builds a vertical list of payment buttons from a set of integer codes: code 1 maps to the
 * "pay_ali" button, 2 to "pay_wechat" and 3 to "pay_huabei", always added in that order under a
 * notice line. Each button is made by createPayBtn, and a tap passes the button's code to the
 * payClick callback that the caller assigns. Text colors can be overridden from MDKConfig's
 * resource map for this class, and a configured font is applied once every view exists. lockBtn
 * lets the caller turn clicks on the created buttons off and back on.
 */
package com.landaRen.sdk.platform.module.pay.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaren.sdk.payplatform.cashier.view.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.ViewUtils

class NoPayWayLayout(context: Context, payWays: IntArray): LinearLayout(context) {
    /**
     * Receives 1, 2 or 3 from a tapped button, and does nothing until the caller replaces it.
     */
    var payClick: (Int) -> Unit = {}
    /**
     * Each of these three stays null when its code is absent from payWays.
     */
    var aliPayView: RelativeLayout? = null
    var wxPayView: RelativeLayout? = null
    var huabeiPayView: RelativeLayout? = null

    init {
        // Padding and all sizes go through getPx, so the values are design pixels scaled by
        // ScreenUtils.
        setPadding(0, getPx(20), 0, getPx(46))
        orientation = VERTICAL
        val padding = Text.SIZE_24 / 2

        val tvNotice = ViewUtils.createTextViewSP(context, padding, -0x666667, MDKTools.getString("pay_choose_new_way"))
        tvNotice.layoutParams = LayoutParams(-2, -2)
        addView(tvNotice)

        // An optional "noticeColor" entry in this class's resource map replaces the notice text
        // color.
        MDKConfig.getInstance().getCurrentGameResource(NoPayWayLayout::class.java.name).run {
            if (containsKey("noticeColor")) {
                tvNotice.setTextColor(StringUtils.str2Hex(get("noticeColor")).toInt())
            }
        }

        // The branches fix the button order as 1, 2, 3 whatever order payWays lists the codes in,
        // and give the first button an 18 top margin and later ones 29. For example, payWays [3,
        // 2] yields the "pay_wechat" button at 18, then "pay_huabei" at 29. If none of the three
        // codes is present, only the notice is shown.
        if (payWays.contains(1)) {
            val title = MDKTools.getString("pay_ali")
            val iconPath = Icon.getIconPath("sdk/image/mdk/normal/alipay_white_bg.png")
            // Only this button passes 12 as the gap between icon and title; every other call
            // passes 11.
            aliPayView = createPayBtn(context, -0xff5f18, -0xff6d2a, title, iconPath, getPx(12), getPx(18))
            addView(aliPayView)
            if (payWays.contains(2)) {
                val title2 = MDKTools.getString("pay_wechat")
                val iconPath2 = Icon.getIconPath("sdk/image/mdk/normal/wechat_white_bg.png")
                wxPayView = createPayBtn(context, -0xff3800, -0xff4d00, title2, iconPath2, getPx(11), getPx(29))
                addView(wxPayView)
            }
            if (payWays.contains(3)) {
                val title3 = MDKTools.getString("pay_huabei")
                val iconPath3 = Icon.getIconPath("sdk/image/mdk/normal/huabei_white_bg.png")
                huabeiPayView = createPayBtn(context, -0xff5f18, -0xff6d2a, title3, iconPath3, getPx(11), getPx(29))
                addView(huabeiPayView)
            }

        } else if (payWays.contains(2)) {
            val title = MDKTools.getString("pay_wechat")
            val iconPath = Icon.getIconPath("sdk/image/mdk/normal/wechat_white_bg.png")
            wxPayView = createPayBtn(context, -0xff3800, -0xff4d00, title, iconPath, getPx(11), getPx(18))
            addView(wxPayView)
            if (payWays.contains(3)) {
                val title2 = MDKTools.getString("pay_huabei")
                val iconPath2 = Icon.getIconPath("sdk/image/mdk/normal/huabei_white_bg.png")
                huabeiPayView = createPayBtn(context, -0xff5f18, -0xff6d2a, title2, iconPath2, getPx(11), getPx(29))
                addView(huabeiPayView)
            }
        } else if (payWays.contains(3)) {
            val title = MDKTools.getString("pay_huabei")
            val iconPath = Icon.getIconPath("sdk/image/mdk/normal/huabei_white_bg.png")
            huabeiPayView = createPayBtn(context, -0xff5f18, -0xff6d2a, title, iconPath, getPx(11), getPx(18))
            addView(huabeiPayView)
        }

        // Runs after all children have been added; any failure is logged and the views keep their
        // default font.
        if (!TextUtils.isEmpty(MDKConfig.getInstance().fontsPath)) {
            try {
                Tools.applyFont(this,
                    MDKConfig.getInstance().fontsPath,
                    Tools.createTypeface(getContext(), MDKConfig.getInstance().fontsPath))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }

        }
    }

    private fun createPayBtn(
        context: Context,
        normalColor: Int,
        pressedColor: Int,
        text: String,
        icon: String,
        interval: Int,
        topMargin: Int): RelativeLayout {

        // Each row is full width (-1) and 78 design pixels high, with topMargin above it.
        val rl = RelativeLayout(context)
        val params = LayoutParams(-1, getPx(78))
        params.setMargins(0, topMargin, 0, 0)
        rl.layoutParams = params
        rl.isClickable = true
        // The code is chosen by comparing the button's own title with the three strings in order,
        // so a tap only does something when the text passed in equals one of them exactly.
        rl.setOnClickListener {
            when(text) {
                MDKTools.getString("pay_wechat") -> payClick.invoke(2)

                MDKTools.getString("pay_ali") -> payClick.invoke(1)

                MDKTools.getString("pay_huabei") -> payClick.invoke(3)
            }
        }

        // Separate normal and pressed rounded backgrounds with a 4 design-pixel radius, combined
        // into one drawable by newClickedDrawable.
        val round = RoundCorner(normalColor, getPx(4))
        val roundPressed = RoundCorner(pressedColor, getPx(4))
        rl.background = DrawableUtils.newClickedDrawable(round, roundPressed)

        // The icon and title sit in a wrap-content row centered in the button.
        val contentView = LinearLayout(context)
        contentView.layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        rl.addView(contentView)

        val ivShow = ImageView(context)
        ivShow.layoutParams = LayoutParams(getPx(44), getPx(44))
        ivShow.setImageDrawable(DrawableUtils.getDrawable(context, icon, getPx(44), getPx(44)))
        contentView.addView(ivShow)

        val tvNotice = ViewUtils.createTextViewSP(context, Text.SIZE_28 / 2, -0x1, text)
        val tvParams = LayoutParams(-2, -2)
        tvNotice.layoutParams = tvParams
        tvParams.apply {
            setMargins(interval, 0, 0, 0)
            gravity = Gravity.CENTER_VERTICAL
        }

        contentView.addView(tvNotice)

        // An optional "payWayColor" entry in the same resource map overrides each button's title
        // color.
        MDKConfig.getInstance().getCurrentGameResource(NoPayWayLayout::class.java.name).run {
            if (containsKey("payWayColor")) {
                tvNotice.setTextColor(StringUtils.str2Hex(get("payWayColor")).toInt())
            }
        }

        return rl
    }

    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    /**
     * Passing true turns off clicks on every button that was created; passing false turns them
     * back on.
     */
    fun lockBtn(locked: Boolean) {
        aliPayView?.isClickable = !locked
        wxPayView?.isClickable = !locked
        huabeiPayView?.isClickable = !locked
    }
}

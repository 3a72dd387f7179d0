/*
 * Builds the reactivate-account screen as a vertical column inside margins, with a background
 * image, a centered notice text and one main button. getContentView assembles these pieces and
 * stores the button in btMainStyle, so setMainStyleListener only has an effect once the content
 * view has been built. Every size goes through getDesignPx, which scales design values to the
 * shorter side of the screen.
 */
package com.landaRen.sdk.platform.module.login.reactive

import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils

class ReactivateAccountLayout(context: Context) :
    SimpleLayout(context, false, false, -2) {

    /**
     * Null until getContentView assigns it from createReactivateButton.
     */
    var btMainStyle: MainStyleButton? = null

    override fun getContentView(): View {
        val drawable = DrawableUtils.getDrawable(
            context,
            Icon.getIconPath("bg.png"),
            ScreenUtils.getLayoutWidth(context),
            ScreenUtils.getLayoutHeight(context)
        );
        // The background changes only when the drawable could be loaded. A null result leaves the
        // current background of parent untouched.
        drawable?.let {
            parent.background = it
        }
        val llLayout = LinearLayout(context)
        llLayout.orientation = LinearLayout.VERTICAL
        // -1 by -1 is MATCH_PARENT in both directions, so the column fills the area left inside
        // the margins set below.
        val llLayoutParams =
            LinearLayout.LayoutParams(-1, -1)
        llLayoutParams.leftMargin = getDesignPx(40)
        llLayoutParams.rightMargin = getDesignPx(40)
        llLayoutParams.topMargin = getDesignPx(10)
        llLayoutParams.bottomMargin = getDesignPx(40)
        llLayout.layoutParams = llLayoutParams
        val reactivateTips = createReactivateTips()
        llLayout.addView(reactivateTips)
        btMainStyle = createReactivateButton()
        llLayout.addView(btMainStyle)

        return llLayout
    }

    /**
     * Scales a size given for a 750px-wide design to the shorter side of the real screen.
     */
    fun getDesignPx(px: Int): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        defaultDisplay.getRealMetrics(metrics)
        // Using the shorter side gives the same result in portrait and landscape. Example: 40 on a
        // 1080x2400 screen gives 40 / 750 * 1080 = 57.6, which is truncated to 57.
        return (px / 750f * Math.min(metrics.widthPixels, metrics.heightPixels)).toInt()
    }

    private fun createReactivateTips(): TextView {
        val tvTips = TextView(context)
        tvTips.layoutParams = LinearLayout.LayoutParams(-1, -2)
        val sdkConfigItem = MDKConfig.getInstance().getCurrentGameResource("all")
        // Uses the noticeColor value from the "all" resource, parsed by StringUtils.str2Hex, when
        // it is non-empty. Otherwise it uses a fixed fallback color.
        tvTips.setTextColor(
            if (!TextUtils.isEmpty(sdkConfigItem["noticeColor"])
            ) StringUtils.str2Hex(
                sdkConfigItem["noticeColor"]
            ).toInt() else 0xff666666.toInt()
        )
        // The size is given in raw pixels because getDesignPx already returns physical pixels.
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        tvTips.setLineSpacing(0f, 1.5f)

        tvTips.text = MDKTools.getString("reactivate_accoun_notice_cn")
        tvTips.gravity = Gravity.CENTER_HORIZONTAL
        return tvTips
    }


    fun setMainStyleListener(listener: View.OnClickListener) {
        // Safe call: before getContentView creates the button, this silently does nothing, so
        // register the listener afterwards.
        btMainStyle?.setOnClickListener(listener)
    }

    private fun createReactivateButton(): MainStyleButton {
        val reactivateButton = MainStyleButton(context)
        // The button spans the full width with a design height of 80 and sits 40 design units
        // below the notice.
        val buttonParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getDesignPx(80)
            )
        buttonParams.topMargin = getDesignPx(40)
        reactivateButton.layoutParams = buttonParams
        reactivateButton.text = MDKTools.getString("reactivate_account")
        return reactivateButton
    }

}

/*
 * Builds, entirely in code, a centred card with a message and a row of exit and re-read buttons.
 * The init block assembles the card from createTitle and createTwoButton, then setFont applies a
 * typeface chosen by language. Every size goes through getPx, which scales a 750-unit design
 * against the screen's shorter side. Colors and one button background can be overridden through
 * Resources.gameResource and fall back to built-in values. Button taps go to the listener given at
 * construction.
 */
package com.torvinor.module.ua.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.module.ua.Resources
import com.torvinor.module.ua.UAContext
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.getFontParentPath
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import kotlin.math.min

@SuppressLint("ViewConstructor")
class ConfirmLayout(context: Context, private val listener: ConfirmLayout.OnClickListener?) : RelativeLayout(context) {

    /**
     * Id handed to Tools.applyFont in setFont.
     */
    private val CONTENT_ID = 10

    init {
        var layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.layoutParams = layoutParams

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL

        // Card width is getPx(560), which gives 806 px on a 1080x1920 screen (560/750 of 1080),
        // centred in this layout.
        layoutParams = LayoutParams(getPx(560), ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)
        layout.layoutParams = layoutParams

        // Nine-patch card background, set only when the image loads; otherwise the card has no
        // background.
        val background = DrawableUtils.getDrawable(context, "sdk/image/common/bg_two.9.png")
        if (background != null) {
            layout.background = background
        }


        val padding = getPx(30)
        // There is no bottom padding because the space under the buttons comes from the button
        // row's bottom margin.
        layout.setPadding(padding, getPx(70), padding, 0)

        layout.addView(createTitle())

        layout.addView(createTwoButton())

        addView(layout)
        setFont()
    }

    /**
     * 提示文字
     */
    private fun createTitle(): TextView {
        val wordWrap = WordWrapTextView(context)
        // Message text is looked up by key from BaseInfo. Its size is getPx(28), which is 40 px on
        // a screen 1080 px wide.
        wordWrap.text = BaseInfo.getInstance().getString("user_agreement_refuse_tips")
        wordWrap.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
        var layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        wordWrap.layoutParams = layoutParams
        wordWrap.gravity = Gravity.CENTER_HORIZONTAL

        val resGame = Resources.gameResource
        // A non-empty confirmTitleColor is parsed with str2Hex and used as an Int color. A missing
        // or empty value falls back to the fixed constant.
        if (!TextUtils.isEmpty(resGame["confirmTitleColor"])) {
            wordWrap.setTextColor(StringUtils.str2Hex(resGame["confirmTitleColor"]).toInt())
        } else {
            wordWrap.setTextColor(-0xcccccd)
        }
        return wordWrap
    }


    /**
     * Callbacks for the two buttons: left is the exit button and right is the re-read button.
     */
    interface OnClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    /**
     * 两个按钮的组合布局
     */
    private fun createTwoButton(): LinearLayout {

        val layout = LinearLayout(context)
        // The row is getPx(80) tall and spans the card, with getPx(60) above and getPx(44) below.
        // LinearLayout's default horizontal orientation puts the buttons side by side.
        var lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(80))
        lp.apply {
            topMargin = getPx(60)
            bottomMargin = getPx(44)
        }
        layout.layoutParams = lp

        //left button exit

        val button = Button(context)
        if (Build.VERSION.SDK_INT >= 21) {
            button.stateListAnimator = null
        }
        // Weight 1 on both buttons splits the row evenly. The getPx(9) margins on their inner
        // sides form the gap between them.
        lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        lp.apply {
            rightMargin = getPx(9)
        }
        button.layoutParams = lp
        button.text = BaseInfo.getInstance().getString("exit")

        val resGame = Resources.gameResource
        if (!TextUtils.isEmpty(resGame["confirmExitColor"])) {
            button.setTextColor(StringUtils.str2Hex(resGame["confirmExitColor"]).toInt())
        } else {
            button.setTextColor(0xff00c3ff.toInt())
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())
        button.gravity = Gravity.CENTER



        val stateListPress = DrawableUtils.getNineDrawable(context, "sdk/image/common/btn_frame_pressed.9.png")
        val stateListNormal = DrawableUtils.getNineDrawable(context, "sdk/image/common/btn_frame.9.png")



        // A pressed/normal selector is used only if the pressed image loaded. Otherwise the button
        // gets just the normal image, which may itself be null.
        button.setBackgroundDrawable(if (stateListPress != null) DrawableUtils.newSelector(stateListNormal, stateListPress) else stateListNormal)
        button.setOnClickListener { listener?.onLeftClick() }
        layout.addView(button)

        //right button 重新阅读
        val RereadTxt = Button(context)
        RereadTxt.stateListAnimator = null
        lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        lp.apply {
            leftMargin = getPx(9)
        }
        RereadTxt.layoutParams = lp


        //未配置时使用默认的颜色
        if (!TextUtils.isEmpty(resGame["confirmRereadColor"])) {
            RereadTxt.setTextColor(StringUtils.str2Hex(resGame["confirmRereadColor"]).toInt())
        } else {
            RereadTxt.setTextColor(-0x1)
        }
        RereadTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28).toFloat())

        RereadTxt.gravity = Gravity.CENTER

        val stateListPress2 = DrawableUtils.getNineDrawable(context, "sdk/image/common/btn_pressed.9.png")
        var stateListNormal2 = DrawableUtils.getNineDrawable(context, "sdk/image/common/btn.9.png")

        //如果配置了正常情况下的背景,则替代drawable
        val confirmRereadBtn = resGame["confirmRereadBtn"]
        // A configured confirmRereadBtn path replaces only the normal background, and only if that
        // image loads. The pressed image stays the default one.
        if (!confirmRereadBtn.isNullOrEmpty()) {
            var rereadBackGround = DrawableUtils.getNineDrawable(context, resGame["confirmRereadBtn"])
            if (rereadBackGround != null) stateListNormal2 = rereadBackGround
        }

        //按压状态的背景色
        RereadTxt.setBackgroundDrawable(if (stateListPress2 !=
                null
        ) DrawableUtils.newSelector(stateListNormal2, stateListPress2) else stateListNormal2)
        RereadTxt.setOnClickListener { listener?.onRightClick() }
        RereadTxt.text = BaseInfo.getInstance().getString("re_read")
        layout.addView(RereadTxt)

        return layout
    }

    /**
     * Scales a size from a 750-unit design to the real display's shorter side, so portrait and
     * landscape give the same result. For example, getPx(30) on a 1080x2340 display is 30/750*1080
     * = 43.2, truncated to 43. The display metrics are read again on every call.
     */
    private fun getPx(dp: Int): Int {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        // getRealMetrics includes the system bar areas, so the full physical screen size is used.
        display.getRealMetrics(displayMetrics)
        val minWidth = (min(displayMetrics.widthPixels, displayMetrics.heightPixels)).toFloat()
        val ratio = dp / 750f
        return (ratio * minWidth).toInt()
    }


    private fun setFont() {
        try {
            // The font file is the language code plus .ttf under the font parent path; for
            // language en it is the parent path + en.ttf.
            Tools.applyFont(
                    this, getFontParentPath(context) + UAContext.language + ".ttf",
                    Tools.createTypeface(context, getFontParentPath(context) + UAContext.language + ".ttf"), listOf(
                    CONTENT_ID
            )
            )
        } catch (e: Exception) {
            // Any failure while loading or applying the font is only logged, so the layout is
            // still built.
            LogUtils.d(e.message)
        }
    }
}

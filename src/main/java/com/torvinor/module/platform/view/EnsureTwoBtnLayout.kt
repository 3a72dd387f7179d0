/*
 * Builds the content view for the two-button dialog: a centred vertical panel with a notice text
 * above a row holding a left TextView button and a right MainStyleButton. The constructor's init
 * block builds the whole tree, so the view is complete once it is constructed. Clicks read
 * leftCallback and rightCallback when they happen, so the owner may assign them later. Every size
 * goes through getDesignPx. Keys in config_combo.json can override text colours, and a
 * language-specific font is applied to the finished tree.
 */
package com.torvinor.module.platform.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.Text
import com.torvinor.support.base.Tools
import com.torvinor.support.base.getFontParentPath
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils

@SuppressLint("ViewConstructor")
class EnsureTwoBtnLayout(
    context: Context?, private val notice: String,
    private val leftBtn: String,
    private val rightBtn: String
) : RelativeLayout(context) {

    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    /**
     * Both default to no-ops; EnsureTwoBtnDialog replaces them in its init block.
     */
    var leftCallback: () -> Unit = {}
    var rightCallback: () -> Unit = {}

    init {
        init(notice, leftBtn, rightBtn)
    }

    /**
     * The row is 70 design units high with a 74-unit top margin. Both buttons are 230 by 70 units.
     * The left button has no alignment rule, so it stays at the left edge.
     */
    private fun createBottomView(leftBtn: String, rightBtn: String): RelativeLayout {
        val rl = RelativeLayout(context)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(70))
        lp.topMargin = getPx(74)
        rl.layoutParams = lp

        val btn1 = TextView(context)

        val lp1 = RelativeLayout.LayoutParams(getPx(230), getPx(70))

        btn1.layoutParams = lp1

        btn1.setTextColor(-0xff3c01)

        btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())

        btn1.gravity = Gravity.CENTER
        btn1.text = leftBtn

        // If the pressed image is not found, the button gets only the plain frame. Otherwise it
        // gets a selector of the normal and pressed frames.
        if (DrawableUtils.getNineDrawable(context, "sdk/image/common/btn_frame_pressed.9.png") == null) {
            btn1.setBackgroundDrawable(
                DrawableUtils.getNineDrawable(
                    context,
                    "sdk/image/common/btn_frame.9.png"
                )
            )
        } else {
            btn1.setBackgroundDrawable(
                DrawableUtils.newSelector(
                    DrawableUtils.getNineDrawable(
                        context,
                        "sdk/image/common/btn_frame.9.png"
                    ),
                    DrawableUtils.getNineDrawable(
                        context,
                        "sdk/image/common/btn_frame_pressed.9.png"
                    )
                )
            )
        }
        // stateListAnimator exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn1.stateListAnimator = null
        }
        rl.addView(btn1)

        btn1.setOnClickListener {
            leftCallback()
        }

        val btn2 = MainStyleButton(context)

        val lp2 = RelativeLayout.LayoutParams(getPx(230), getPx(70))

        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        btn2.layoutParams = lp2

        btn2.text = rightBtn

        btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())

        rl.addView(btn2)

        btn2.setOnClickListener {
            rightCallback()
        }

        // The default colour is set again just before the config overrides. A cancel_color or
        // ensure_color entry, converted by str2Hex, replaces it.
        btn1.setTextColor(-0xff3c01)
        val customConfig = Tools.getConfigMapJson(context, "config_combo.json")
        if (customConfig.containsKey("cancel_color"))
            btn1.setTextColor(StringUtils.str2Hex(customConfig["cancel_color"]).toInt())
        if (customConfig.containsKey("ensure_color"))
            btn2.setTextColor(StringUtils.str2Hex(customConfig["ensure_color"]).toInt())

        return rl
    }

    /**
     * The panel is 580 design units wide, centred, with padding of 40, 70, 40 and 52 units (left,
     * top, right, bottom). The notice is added before the button row, so it sits above the
     * buttons.
     */
    private fun init(notice: String, leftBtn: String, rightBtn: String) {
        val ll = LinearLayout(context)
        ll.orientation = LinearLayout.VERTICAL
        ll.setPadding(getPx(40), getPx(70), getPx(40), getPx(52))
        val lp = LayoutParams(getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The background image depends only on whether the environment appId equals 1.
        if (SDKInfo.getEnvInfo().appId == 1) {
            ll.setBackgroundDrawable(DrawableUtils.getNineDrawable(context, "sdk/image/common/bg.9.png"))
        } else {
            ll.setBackgroundDrawable(DrawableUtils.getNineDrawable(context, "sdk/image/common/bg_two.9.png"))
        }
        ll.layoutParams = lp

        val noticeView = TextView(context)

        noticeView.gravity = Gravity.CENTER
        noticeView.text = notice
        noticeView.setTextColor(-0xcccccd)
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_30).toFloat())

        ll.addView(noticeView)
        // The config is read again here, separately from createBottomView. A notice_color key
        // overrides the default notice colour.
        val customConfig = Tools.getConfigMapJson(context, "config_combo.json")

        if (customConfig.containsKey("notice_color")) {
            noticeView.setTextColor(StringUtils.str2Hex(customConfig["notice_color"]).toInt())
        }

        ll.addView(createBottomView(leftBtn, rightBtn))

        addView(ll)
        // Called after the panel is attached, so applyFont receives the complete hierarchy.
        setFont()
    }

    private fun setFont() {
        try {
            // The path is the font parent path followed by the caller language and ".ttf". For
            // example, language "en" gives parent + "en.ttf".
            val path =
                getFontParentPath(context) + SDKInfo.getCallerInfo().language + ".ttf"
            com.landaRen.support.utils.Tools.applyFont(
                this, path,
                com.landaRen.support.utils.Tools.createTypeface(
                    context,
                    getFontParentPath(context) + SDKInfo.getCallerInfo().language + ".ttf"
                )
            )
        } catch (exception: Exception) {
            // Any failure is only logged, and the views keep their current typeface.
            ComboLog.d("platform set font error", exception)
        }
    }
}

/*
 * Shows a full-screen dimmed overlay where the user confirms a real-name change with a captcha
 * sent by email, and passes every user action to element invocations registered under
 * "Login.ModifyRealNameEmailVerify". The constructor builds a card holding a back row and a
 * content column, then calls configViews to attach listeners. configViews must run after
 * contentView, because it reads mCaptchaInput and switchButton, which contentView creates. Each
 * tap looks up its handler by element ID and passes it a JSONObject. The captcha countdown starts
 * only when the handler reports success.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.ViewUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * config supplies mobile and email, which decide the footer links, and entity.account.email, which
 * appears in the hint text.
 */
class EmailVerifyLayout(context: Activity, private val config: VerifyConfig) : FrameLayout(context) {

    /**
     * Stays null until contentView runs. Every later call goes through ?., so if the build order
     * changes, those calls do nothing instead of failing.
     */
    var mCaptchaInput: InputLayout? = null

    /**
     * Starts with empty text; configViews fills it with the email prompt.
     */
    private val mVerifyModeHintView by lazy {
        ViewUtils.createTextViewPX(context, getPx(Text.SIZE_28),
                UIConfigCenter.Colors.SUBTITLE_TEXT, "")
    }
    private val mEnterGameButton by lazy {
        MainStyleButton(context)
    }
    /**
     * Created only when both mobile and email in config are non-empty. Otherwise it stays null and
     * configViews skips it.
     */
    var switchButton: TextView? = null

    init {
        // Both dimensions use -1 (match parent), so the overlay covers the whole parent and the
        // translucent black background dims whatever is behind it.
        layoutParams = LayoutParams(-1, -1)
        setBackgroundColor(Color.parseColor("#55000000"))
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams =
            FrameLayout.LayoutParams(ScreenUtils.getLayoutWidth(getContext()), -2).apply {
                gravity = Gravity.CENTER
            }
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setBackgroundDrawable(DrawableUtils.getNineDrawable(
            getContext(),
            com.landaRen.sdk.platform.constants.Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        ))

        this.addView(linearLayout)
        // The back row goes in first, so it sits above the content column.
        linearLayout.addView(backView())
        linearLayout.addView(contentView())
        configViews()

        // Apply the configured custom font, if any
        ComboFontManager.getFontEntirePath(context).takeIf { !android.text.TextUtils.isEmpty(it) }
            ?.run {
                // A font failure is only logged, so the overlay still appears with the default
                // typeface.
                try {
                    Tools.applyFont(this@EmailVerifyLayout, this,
                        ComboFontManager.createTypeface(context))
                } catch (ex: Exception) {
                    LogUtils.d(ex.message)
                }
            }
    }

    private fun backView(): View {
        val linearLayout = FrameLayout(context)
        linearLayout.layoutParams = LinearLayout.LayoutParams(-2, -2)
        linearLayout.setPadding(dp2Px(10), dp2Px(10), 0, 0)
        val backButton = ImageView(context)
        backButton.setImageDrawable(
                DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(context,
                                com.landaRen.sdk.platform.constants.Icon.getIconPath("sdk/img/nav_back_default.png"),
                                getPx(48), getPx(48)),
                        DrawableUtils.getDrawable(context,
                                com.landaRen.sdk.platform.constants.Icon.getIconPath("sdk/img/nav_back_pressed.png"),
                                getPx(48), getPx(48))
                ))
        backButton.scaleType = ImageView.ScaleType.CENTER
        backButton.layoutParams = FrameLayout.LayoutParams(getPx(48), getPx(48)).apply {
            gravity = Gravity.CENTER
        }
        linearLayout.addView(backButton)
        // The listener is on the padded container, not the image, so taps on the padding also go
        // back. The handler gets an empty object and no callback.
        linearLayout.setOnClickListener {
            getInvocation("Login.ModifyRealNameEmailVerify.BackButton")(JSONObject(), null)
        }
        return linearLayout
    }

    private fun configViews() {
        mEnterGameButton.setOnClickListener {
            // The verify handler receives the captcha text under the key "captcha" and no
            // callback.
            JSONObject().apply {
                put("captcha", mCaptchaInput?.getText()!!)
                getInvocation("Login.ModifyRealNameEmailVerify.VerifyButton").invoke(this, null)
            }
        }
        mCaptchaInput?.setInputHint(MDKTools.getString("input_mail_code"))
        // Read before the listener is attached, because View.setOnClickListener marks a view
        // clickable. Defaults to true when the input or its tvCode is absent.
        val isSendEnable = mCaptchaInput?.tvCode?.isClickable ?: true
        mCaptchaInput?.tvCode?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(view: View?) {
                getInvocation("Login.ModifyRealNameEmailVerify.GetCaptchaButton").invoke(JSONObject(),
                    object : INormalCallback {
                        override fun onSuccess(msg: String) {
                            // The countdown starts only after the handler reports success.
                            // onFailed is empty, so after a failure the send control stays ready
                            // for another tap.
                            startTime()
                        }

                        override fun onFailed(i: Int, e: Exception) {

                        }

                    })
            }
        })
        // Applies the captured flag to the input layout after the listener is wired.
        mCaptchaInput?.isClickable = isSendEnable

        val account = config.entity.account

        // The resource prefix and the account's email are joined with no separator.
        mVerifyModeHintView.text = MDKTools.getString("tips_prefix_verify_email") + account.email
        switchButton?.let {
            it.text = MDKTools.getString("verify_phone")
            it.setOnClickListener { getInvocation("Login.ModifyRealNameEmailVerify.PhoneVerifyButton")(JSONObject(), null) }
        }
    }

    private fun contentView(): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        // Children stack in this order: title, email hint, captcha input, confirm button, then the
        // optional footer links from createVerifyWays.
        linearLayout.layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            leftMargin = dp2Px(32)
            rightMargin = dp2Px(32)
            bottomMargin = dp2Px(24)
        }

        val titleText = TextView(context)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
        titleText.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        titleText.text = MDKTools.getString("second_real_name_verify_hint")
        titleText.layoutParams = LinearLayout.LayoutParams(-2, -2)
        linearLayout.addView(titleText)
        mVerifyModeHintView.layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
            setMargins(0, dp2Px(8), 0, dp2Px(16))
        }
        mVerifyModeHintView.gravity = Gravity.LEFT
        linearLayout.addView(mVerifyModeHintView)

        mCaptchaInput = InputLayout(this.context, 2)
        mCaptchaInput?.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        linearLayout.addView(mCaptchaInput)
        mEnterGameButton.text = MDKTools.getString("ensure")
        // The button height is 80 design units, converted to pixels by ScreenUtils.
        mEnterGameButton.layoutParams = LinearLayout.LayoutParams(-1,
            ScreenUtils.getDesignPx(context, 80f))
            .apply {
                setMargins(0, dp2Px(16), 0, dp2Px(12))
            }
        linearLayout.addView(mEnterGameButton)

        createVerifyWays(linearLayout)
        return linearLayout
    }

    private fun createCenterBtn(): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            includeFontPadding = true
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            isClickable = true
        }
    }

    /**
     * sideType is a RelativeLayout rule passed to addRule, such as ALIGN_PARENT_LEFT. That is why
     * these params are RelativeLayout ones while createCenterBtn uses LinearLayout params.
     */
    private fun createSideBtn(sideType: Int): TextView {
        return TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                addRule(sideType)
            }
            includeFontPadding = true
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            isClickable = true
        }
    }

    /**
     * Picks the footer from two flags. Neither set: no footer. Only the switch flag: a centred
     * switch link. Only the other-verify flag: a centred other link. Both: a full-width row with
     * the switch link on the left and the other link on the right.
     */
    private fun createVerifyWays(layout: LinearLayout) {
        if (!hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) {
            return
        }
        var otherVerifyTv: TextView? = null
        when {
            hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify() -> {
                // Its text and listener are set later in configViews, which runs after this
                // method.
                switchButton = createCenterBtn()
                layout.addView(switchButton)
            }
            !hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify() -> {
                otherVerifyTv = createCenterBtn()
                layout.addView(otherVerifyTv)
            }
            hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify() -> {
                val relativeLayout = RelativeLayout(context)
                relativeLayout.layoutParams = RelativeLayout.LayoutParams(-1, -2)
                switchButton = createSideBtn(RelativeLayout.ALIGN_PARENT_LEFT)
                relativeLayout.addView(switchButton)
                otherVerifyTv = createSideBtn(RelativeLayout.ALIGN_PARENT_RIGHT)
                relativeLayout.addView(otherVerifyTv)
                layout.addView(relativeLayout)
            }
        }
        // Text and listener are set here for both layouts that create this view, and skipped when
        // it is null.
        otherVerifyTv?.text = MDKTools.getString("verify_other")
        otherVerifyTv?.setOnClickListener {
            getInvocation("Login.ModifyRealNameEmailVerify.OtherVerifyButton")(JSONObject(), null)
        }
    }

    /**
     * Multiplies by screen density and rounds to the nearest pixel. For example, 10 dp at density
     * 2.75 gives 27.5, which becomes 28.
     */
    private fun dp2Px(dps: Int): Int {
        val scale = resources.displayMetrics.density
        return (scale * dps).roundToInt()
    }

    /**
     * Converts design-spec units to pixels through ScreenUtils, unlike dp2Px, which scales by
     * density.
     */
    private fun getPx(i: Int): Int {
        return ScreenUtils.getDesignPx(context, i)
    }

    /**
     * True only when both mobile and email are non-empty. One empty string is enough to hide the
     * switch link.
     */
    private fun hasSwitchVerify(): Boolean {
        return !TextUtils.isEmpty(config.mobile) && !TextUtils.isEmpty(config.email)
    }

    /**
     * Delegates to the input's own timer; called from the captcha callback once sending succeeds.
     */
    fun startTime() {
        mCaptchaInput?.startTiming()
    }

    /**
     * The getter asks ReplaceableUIManager again on every access, so handlers are looked up when a
     * tap happens, not when the view is built.
     */
    val elementsManager: IElementsManager
        get() = ReplaceableUIManager.getInterfaceEvent("Login.ModifyRealNameEmailVerify")
            .elementsManager()

    /**
     * Returns the element's handler without calling it. Callers invoke it at once, with a payload
     * and an optional callback.
     */
    fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit {
        return elementsManager.getElement(elementID).invocation
    }
}

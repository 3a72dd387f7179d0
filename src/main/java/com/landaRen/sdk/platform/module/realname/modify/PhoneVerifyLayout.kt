/*
 * Builds a full-screen dimmed overlay holding a centred dialog where the user confirms a real-name
 * change by typing an SMS captcha sent to the account's mobile number. The init block builds the
 * back row and the content column, then calls configViews to wire listeners, so contentView must
 * run first: it assigns mCaptchaInput and switchButton, which configViews reads through null-safe
 * calls. Every click is routed through getInvocation, which looks up an element of the
 * "Login.ModifyRealNamePhoneVerify" interface and calls its function with a JSON payload and an
 * optional callback. A successful captcha request calls startTime to begin the input's countdown.
 * Each method first checks m__m; when isRedirect returns true for its index, the call goes to
 * invocationDispatch and that result is returned instead of running the body.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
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
import com.landaRen.sdk.platform.constants.Icon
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
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * config supplies config.mobile and config.email, which decide the extra verify links, and
 * config.entity.account.mobile, which is shown in the hint line.
 */
internal class PhoneVerifyLayout(context: Activity, private val config: VerifyConfig) :
    FrameLayout(context) {
    /**
     * Created on first read of mVerifyModeHintView, which happens in contentView; configViews
     * later fills in its text.
     */
    private val mVerifyModeHintViewDelegate = lazy {
        ViewUtils.createTextViewPX(
            context,
            getPx(Text.SIZE_28),
            UIConfigCenter.Colors.SUBTITLE_TEXT, ""
        )
    }
    private val mEnterGameButtonDelegate = lazy { MainStyleButton(context) }
    /**
     * Assigned only by createVerifyWays when hasSwitchVerify is true; otherwise it stays null and
     * the switch setup in configViews does nothing.
     */
    var switchButton: TextView? = null
    /**
     * Set in contentView, then read by configViews and startTime; both use ?. so a null input is
     * skipped rather than failing.
     */
    var mCaptchaInput: InputLayout? = null
    /**
     * Same redirect-or-delegate getter as mEnterGameButton; the lazy delegate makes every read
     * return the same TextView.
     */
    private val mVerifyModeHintView: TextView
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, emptyArray<Any>()) as TextView
            } else {
                mVerifyModeHintViewDelegate.value
            }
        }

    /**
     * Top row of the dialog: a frame with 10dp top and left padding around a 48-design-px back
     * icon that swaps between default and pressed images.
     */
    private fun backView(): View {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            return runtimeDirector.invocationDispatch(13, this, emptyArray<Any>()) as View
        }
        val back = FrameLayout(context)
        back.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        back.setPadding(dp2Px(10), dp2Px(10), 0, 0)

        val backBtn = ImageView(context)
        backBtn.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/img/nav_back_default.png"),
                    ScreenUtils.getDesignPx(context, 48f),
                    ScreenUtils.getDesignPx(context, 48f)
                ),
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/img/nav_back_pressed.png"),
                    ScreenUtils.getDesignPx(context, 48f),
                    ScreenUtils.getDesignPx(context, 48f)
                )
            )
        )

        backBtn.scaleType = ImageView.ScaleType.CENTER
        backBtn.layoutParams = FrameLayout.LayoutParams(
            ScreenUtils.getDesignPx(context, 48f),
            ScreenUtils.getDesignPx(context, 48f)
        ).apply {
            gravity = Gravity.CENTER
        }
        back.addView(backBtn)
        // The listener is on the frame, not the icon, so taps on the padding also count; it sends
        // an empty JSON object with no callback.
        back.setOnClickListener {
            getInvocation("Login.ModifyRealNamePhoneVerify.BackButton")(
                JSONObject(),
                null
            )
        }
        return back
    }

    /**
     * Must run after contentView, because it wires the views that contentView and createVerifyWays
     * create.
     */
    private fun configViews() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, emptyArray<Any>())
            return
        }
        // The confirm button sends {"captcha": <current input text>} to the VerifyButton element
        // and passes no callback.
        mEnterGameButton.setOnClickListener {
            getInvocation("Login.ModifyRealNamePhoneVerify.VerifyButton")(
                JSONObject().apply {
                    put(
                        "captcha",
                        mCaptchaInput?.text!!
                    )
                },
                null
            )
        }
        mCaptchaInput?.setInputHint(MDKTools.getString("input_code_number"))
        // Captured before setOnClickListener, which on Android marks a view as clickable; it falls
        // back to true when the input or its code view is null.
        val clickFlag = mCaptchaInput?.tvCode?.isClickable ?: true
        mCaptchaInput?.tvCode?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                // Asks the GetCaptchaButton element to send a code; only onSuccess starts the
                // countdown, and a failure leaves the view as it is.
                this@PhoneVerifyLayout.getInvocation("Login.ModifyRealNamePhoneVerify.GetCaptchaButton")(
                    JSONObject(),
                    object : INormalCallback {
                        override fun onSuccess(message: String) {
                            this@PhoneVerifyLayout.startTime()
                        }

                        override fun onFailed(code: Int, e: Exception) {
                        }
                    }
                )
            }
        })
        mCaptchaInput?.isClickable = clickFlag

        // The phone number shown comes from config.entity.account, not from config.mobile, which
        // only feeds hasSwitchVerify.
        this.config.entity.account.run {
            mVerifyModeHintView.text = MDKTools.getString("tips_prefix_verify_mobile") + mobile
        }
        switchButton?.text = MDKTools.getString("verify_email")
        // Opens email verification through the EmailVerifyButton element; this does nothing when
        // no switch link was created.
        switchButton?.setOnClickListener {
            getInvocation("Login.ModifyRealNamePhoneVerify.EmailVerifyButton")(
                JSONObject(),
                null
            )
        }
    }

    private val mEnterGameButton: MainStyleButton
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(4, this, emptyArray<Any>()) as MainStyleButton
            } else {
                mEnterGameButtonDelegate.value
            }
        }

    /**
     * Vertical column with 32dp side margins and a 24dp bottom margin, holding the title, the mode
     * hint, the captcha input, the confirm button and then the optional verify links.
     */
    private fun contentView(): View {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(6, this, emptyArray<Any>()) as View
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                leftMargin = dp2Px(32)
                rightMargin = dp2Px(32)
                bottomMargin = dp2Px(24)
            }

            addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
                setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
                text = MDKTools.getString("second_real_name_verify_hint")
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            })

            // Places the hint 8dp below the title and 16dp above the captcha input.
            mVerifyModeHintView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                setMargins(0, dp2Px(8), 0, dp2Px(16))
            }
            mVerifyModeHintView.gravity = Gravity.LEFT
            addView(mVerifyModeHintView)

            mCaptchaInput = InputLayout(
                context,
                2
            ).apply {
                tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            }
            addView(mCaptchaInput)

            mEnterGameButton.apply {
                text = MDKTools.getString("ensure")
                // The params are assigned before setMargins, but it is the same object, so the
                // 16dp top and 12dp bottom margins still apply at layout time.
                val buttonParams = LinearLayout.LayoutParams(
                    MATCH_PARENT,
                    ScreenUtils.getDesignPx(context, 80f)
                )
                layoutParams = buttonParams
                buttonParams.setMargins(0, dp2Px(16), 0, dp2Px(12))
                addView(this)
            }
            // other verify

            createVerifyWays(this)
        }
    }

    /**
     * Used when only one extra link is shown; LinearLayout params with CENTER_HORIZONTAL centre it
     * under the button.
     */
    private fun createCenterBtn(): TextView {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return runtimeDirector.invocationDispatch(8, this, emptyArray<Any>()) as TextView
        }
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            includeFontPadding = true
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            isClickable = true
        }
    }

    /**
     * Used when both links share a RelativeLayout row; side is a RelativeLayout rule such as
     * ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT.
     */
    private fun createSideBtn(side: Int): TextView {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return runtimeDirector.invocationDispatch(9, this, arrayOf<Any?>(side)) as TextView
        }
        return TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(side)
            }
            includeFontPadding = true
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            isClickable = true
        }
    }

    /**
     * Chooses the link layout: with only the switch, a centred switch link; with only the
     * other-verify option, a centred other link; with both, one row with the switch on the left
     * and the other link on the right; with neither, it returns at once.
     */
    private fun createVerifyWays(parent: LinearLayout) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>(parent))
            return
        }
        // other verify
        if (!hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) return
        var otherBtn: TextView? = null
        if (hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) {
            switchButton = createCenterBtn()
            parent.addView(switchButton)
        } else if (!hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify()) {
            otherBtn = createCenterBtn()
            parent.addView(otherBtn)
        } else if (hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify()) {
            RelativeLayout(context).apply {
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                switchButton = createSideBtn(RelativeLayout.ALIGN_PARENT_LEFT)
                addView(switchButton)

                otherBtn = createSideBtn(RelativeLayout.ALIGN_PARENT_RIGHT)
                addView(otherBtn)

                parent.addView(this)
            }
        }

        // otherBtn is non-null only in the two branches that create it, so its label and
        // OtherVerifyButton listener are set only then.
        otherBtn?.text = MDKTools.getString("verify_other")
        otherBtn?.setOnClickListener {
            getInvocation("Login.ModifyRealNamePhoneVerify.OtherVerifyButton")(
                JSONObject(),
                null
            )
        }
    }

    /**
     * Multiplies by the display density and rounds; for example, density 2.75 turns 32dp into 88px
     * and 10dp into 27.5, rounded to 28px.
     */
    private fun dp2Px(dps: Int): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            return runtimeDirector.invocationDispatch(14, this, arrayOf<Any?>(dps)) as Int
        }
        val scale = resources.displayMetrics.density
        return (scale * dps).roundToInt()
    }

    /**
     * Hands the value to ScreenUtils.getDesignPx, the same conversion used for the 48f icon and
     * the 80f button height; here it sizes text from the Text.SIZE_* values.
     */
    private fun getPx(sp: Int): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            return runtimeDirector.invocationDispatch(15, this, arrayOf<Any?>(sp)) as Int
        }
        return ScreenUtils.getDesignPx(context, sp)
    }

    /**
     * True only when both config.mobile and config.email are non-empty; TextUtils.isEmpty treats
     * both null and "" as empty.
     */
    private fun hasSwitchVerify(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(10, this, emptyArray<Any>()) as Boolean
        }
        return !TextUtils.isEmpty(config.mobile) && !TextUtils.isEmpty(config.email)
    }

    /**
     * Called from the captcha success callback; it does nothing if mCaptchaInput was never
     * created.
     */
    internal fun startTime() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, emptyArray<Any>())
            return
        }
        mCaptchaInput?.startTiming()
    }

    init {
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // ARGB hex: a semi-transparent black backdrop that fills the screen behind the dialog.
        setBackgroundColor(Color.parseColor("#55000000"))
        val content = LinearLayout(context).apply {
            // The dialog width comes from ScreenUtils.getLayoutWidth and its height wraps the
            // content; the nine-patch image draws the dialog background.
            layoutParams = FrameLayout.LayoutParams(ScreenUtils.getLayoutWidth(context), WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            orientation = LinearLayout.VERTICAL
            setBackgroundDrawable(
                DrawableUtils.getNineDrawable(
                    context,
                    Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
                )
            )
        }
        addView(content)

        // The back row is added before the content so it sits at the top of the vertical dialog.
        content.addView(backView())
        content.addView(contentView())

        configViews()

        // The font is applied after the whole tree is built so that every text view receives it;
        // an empty path skips this, and an exception is only logged while the layout is still
        // shown.
        ComboFontManager.getFontEntirePath(context).takeIf {
            !TextUtils.isEmpty(it)
        }?.let {
            try {
                Tools.applyFont(this, it, ComboFontManager.createTypeface(context))
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }

    /**
     * A getter with no cache, so each read asks ReplaceableUIManager again for this interface's
     * elements manager.
     */
    val elementsManager: IElementsManager
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
                runtimeDirector.invocationDispatch(16, this, emptyArray<Any>()) as IElementsManager
            } else {
                ReplaceableUIManager.getInterfaceEvent("Login.ModifyRealNamePhoneVerify")
                    .elementsManager()
            }
        }

    /**
     * Returns the element's invocation function for callers to call at once; the IDs used here are
     * BackButton, VerifyButton, GetCaptchaButton, EmailVerifyButton and OtherVerifyButton under
     * "Login.ModifyRealNamePhoneVerify".
     */
    fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return runtimeDirector.invocationDispatch(17, this, arrayOf<Any?>(elementID)) as (JSONObject, INormalCallback?) -> Unit
        }
        return elementsManager.getElement(elementID).invocation
    }

    companion object {
        // Hot-fix hook, looked up by name at runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

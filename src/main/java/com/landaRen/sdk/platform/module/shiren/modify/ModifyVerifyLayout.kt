/*
 * Builds a full-screen dimmed overlay with a centred card for a verification step: a back button,
 * hint texts, a captcha input, a confirm button and optional buttons to switch mode or choose
 * another way. The constructor builds the views first through backView and contentView. It then
 * picks email or phone Props from config.mobile and hands them to configViews, which wires texts
 * and listeners onto the already-built views. Switching modes builds new Props and reruns
 * configViews on the same views, so nothing is rebuilt. contentView assigns mCaptchaInput and
 * first touches the lazy button and hint view, so configViews must run after it.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameService
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.ViewUtils
import kotlin.math.roundToInt

/**
 * Lint flags views that lack the standard inflation constructors; this view is only built in code
 * with an Activity and a config.
 */
@SuppressLint("ViewConstructor")
class ModifyVerifyLayout(context: Activity, val config: ModifyVerifyActivity.VerifyConfig) :
    FrameLayout(context) {
    /**
     * Assigned while contentView runs during init, so it is set before configViews reads it.
     */
    var mCaptchaInput: InputLayout? = null
    /**
     * Lazy; first accessed in contentView, which adds it to the card, and later given a new click
     * listener by each configViews call.
     */
    private val mEnterGameButton: MainStyleButton by lazy {
        createEnterGameButton(context)
    }
    private val mVerifyModeHintView: TextView by lazy {
        createVerifyModeHintView(context)
    }
    /**
     * Stays null unless createVerifyWays builds a switch button, so configViews' switch lines then
     * do nothing.
     */
    var switchButton: TextView? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Semi-transparent black behind the card dims whatever is underneath.
        setBackgroundColor(Color.parseColor("#55000000"))
        val layout = LinearLayout(context)
        layout.layoutParams =
            LayoutParams(dp2Px(310), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        layout.orientation = LinearLayout.VERTICAL
        layout.background =
            DrawableUtils.getNineDrawable(
                context,
                Icon.getIconPath("sdk/image/mdk/normal/bg.9.png")
            )
        addView(layout)
        layout.addView(backView())
        layout.addView(contentView())
        // Only an exactly empty mobile string selects email mode; any other value selects phone
        // mode.
        val props = if (config.mobile == "") {
            constructProps(context, "email", config)
        } else {
            constructProps(context, "phone", config)
        }
        configViews(props)
    }

    private fun backView(): View {
        return FrameLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(dp2Px(40), dp2Px(40))
        }.apply {
            val view = ImageView(context).also {
                it.setImageDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/image/mdk/normal/back.png"),
                        dp2Px(14),
                        dp2Px(14)
                    )
                )
                it.scaleType = ImageView.ScaleType.CENTER
                it.layoutParams =
                    FrameLayout.LayoutParams(dp2Px(14), dp2Px(14)).apply {
                        gravity = Gravity.CENTER
                    }
            }
            addView(view)
        }.apply {
            setOnClickListener {
                // The cast holds because the constructor only accepts an Activity; the screen
                // closes without setting a result here.
                val activity = this@ModifyVerifyLayout.context as Activity
                activity.finish()
            }
        }
    }

    private fun configViews(props: Props) {
        if (props.type == "email") {
            // The tracking call differs only in its second argument by mode, and it runs on every
            // configViews call, so each switch records again.
            MDKTracker.traceRealName(3, 9)
        } else {
            MDKTracker.traceRealName(3, 2)
        }
        // Listeners are replaced rather than added, so after a switch only the current mode's
        // actions run.
        mEnterGameButton.setOnClickListener(ensureClick(this, props))
        mCaptchaInput?.setInputHint(props.inputLayoutHint)
        // keep the input's clickable state while the captcha listener is replaced
        val originClickable = mCaptchaInput?.run { tvCode?.isClickable } ?: true
        mCaptchaInput?.tvCode?.setOnClickListener(captchaClick(this, props))
        mCaptchaInput?.isClickable = originClickable
        mVerifyModeHintView.text = props.verifyModeHint
        switchButton?.text = props.switchHint
        switchButton?.setOnClickListener {
            // The target is the opposite of the current mode; constructProps treats any type other
            // than "email" as the phone branch, so "mobile" works here.
            val type = if (props.type == "email") {
                "mobile"
            } else {
                "email"
            }
            // The new Props carry type "mobile", which is not "email", so the next switch goes
            // back to email.
            val newProps = constructProps(context as Activity, type, config)
            configViews(newProps)
        }
    }


    /**
     * Hints show the address or number from config.entity.account, not config.mobile or
     * config.email. Only the email success hint is formatted with the address; the phone one is
     * fixed text.
     */
    private fun constructProps(
        context: Activity,
        type: String,
        config: ModifyVerifyActivity.VerifyConfig
    ): Props {
        val account = config.entity.account
        if (type == "email") {
            return Props(
                type,
                captchaClickListener = emailCaptchaClick(config, context),
                ensureClickListener = emailEnsureClick(config, context),
                verifyModeHint = MDKTools.getString("tips_prefix_verify_email") + account.email,
                emptyCaptchaHint = MDKTools.getString("captcha_mail_empty"),
                inputLayoutHint = MDKTools.getString("input_mail_code"),
                captchaSuccessHint = String.format(
                    MDKTools.getString("send_mail_success"),
                    account.email
                ),
                switchHint = MDKTools.getString("verify_phone")
            )
        } else {
            return Props(
                type,
                captchaClickListener = mobileCaptchaClick(config, context),
                ensureClickListener = mobileEnsureClick(config, context),
                verifyModeHint = MDKTools.getString("tips_prefix_verify_mobile") + account.mobile,
                emptyCaptchaHint = MDKTools.getString("captcha_empty"),
                inputLayoutHint = MDKTools.getString("input_code_number"),
                captchaSuccessHint = MDKTools.getString("captcha_success"),
                switchHint = MDKTools.getString("verify_email")
            )
        }
    }


    /**
     * Bundles one mode's texts and actions so configViews can swap the mode without touching the
     * view tree.
     */
    data class Props(
        val type: String,
        val captchaClickListener: (ModifyRealNameService.VerifyCallback) -> Unit,
        val ensureClickListener: (capCode: String, ModifyRealNameService.VerifyCallback) -> Unit,
        val verifyModeHint: String,
        val emptyCaptchaHint: String,
        val inputLayoutHint: String,
        val captchaSuccessHint: String,
        val switchHint: String,
    )


    /**
     * Builds the card's content column with 20dp side margins. It holds the notice text, the mode
     * hint, the captcha input, the confirm button and the optional verify-way row, in that order.
     */
    private fun contentView() = LinearLayout(context).also {
        it.orientation = LinearLayout.VERTICAL
        it.setPadding(0, 0, 0, dp2Px(10))
        it.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            leftMargin = dp2Px(20)
            rightMargin = dp2Px(20)
        }
    }.apply {
        // Resources are looked up under another layout's class name; this map supplies
        // codeShowColor for the code text.
        val config = MDKConfig.getInstance()
            .getCurrentGameResource("com.landaRen.sdk.platform.module.other.view.AccountVerifyLayout")
        val resConfig = MDKConfig.getInstance().getCurrentGameResource(ModifyVerifyLayout::class.java.name)

        val defaultColor = Color.parseColor("#666666")
        // An empty or missing noticeHintTextColor falls back to #666666; otherwise str2Hex parses
        // the value and toInt turns it into a colour int.
        val noticeHintTextColor = if (!TextUtils.isEmpty(resConfig["noticeHintTextColor"])) {
            StringUtils.str2Hex(resConfig["noticeHintTextColor"]).toInt()
        } else {
            defaultColor
        }
        this.addView(
            ViewUtils.createTextViewSP(
                context,
                12,
                noticeHintTextColor,
                MDKTools.getString("second_real_name_verify_hint")
            ).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        )

        this.addView(mVerifyModeHintView.apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, dp2Px(10), 0, 0)
            }
        })

        // Besides building the input, this block stores it in mCaptchaInput. The code text
        // defaults to 0xFF00C3FF unless codeShowColor overrides it.
        InputLayout(context, 2).apply {
            mCaptchaInput = this
            tvCode?.setTextColor(0xFF00C3FF.toInt())
            if (!TextUtils.isEmpty(config["codeShowColor"])) {
                tvCode?.setTextColor(StringUtils.str2Hex(config["codeShowColor"]).toInt())
            }
            this.layoutParams = LinearLayout.LayoutParams(dp2Px(270), dp2Px(39))
        }.run {
            // Margins are set on the same params object after adding, so the top margin of 16dp
            // still applies at layout.
            this@apply.addView(this)
            (this.layoutParams as LinearLayout.LayoutParams).setMargins(
                0,
                dp2Px(16),
                0,
                0
            )
        }

        mEnterGameButton.apply {
            this.text = MDKTools.getString("ensure")
            layoutParams = LinearLayout.LayoutParams(dp2Px(270), dp2Px(39))
            (this.layoutParams as LinearLayout.LayoutParams).setMargins(0, dp2Px(20), 0, dp2Px(10))
        }.run {
            addView(this)
        }
        createVerifyWays(this)
    }

    /**
     * Text size is given in pixels from dp2Px(12), so it follows screen density but not the user's
     * font scale.
     */
    private fun createCenterBtn(color: Int) = TextView(context).also {
        it.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(0, dp2Px(2), 0, dp2Px(2))
        }
        it.includeFontPadding = true
        it.setPadding(0, dp2Px(8), 0, dp2Px(8))
        it.setTextColor(color)
        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2Px(12).toFloat())
        it.isClickable = true
    }

    /**
     * sideType is a RelativeLayout rule such as ALIGN_PARENT_LEFT; the params are
     * RelativeLayout's, so the button must go into a RelativeLayout.
     */
    private fun createSideBtn(color: Int, sideType: Int) = TextView(context).also {
        it.layoutParams = RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(sideType)
        }
        it.includeFontPadding = true
        it.setPadding(0, dp2Px(8), 0, dp2Px(8))
        it.setTextColor(color)
        it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2Px(12).toFloat())
        it.isClickable = true
    }

    /**
     * Four cases. With neither option, no row is added. With switching only, a centred switch
     * button is added. With the other way only, a centred other button is added. With both, a
     * full-width row holds the switch button on the left and the other button on the right.
     */
    private fun createVerifyWays(parent: LinearLayout) {
        if (!hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) {
            return
        }
        var otherBtn: TextView? = null
        // Defaults to 0xFF00C3FF unless the "all" resource supplies otherWayColor.
        var wayColor = 0xFF00C3FF.toInt()
        val config = MDKConfig.getInstance().getCurrentGameResource("all")
        if (!TextUtils.isEmpty(config["otherWayColor"])) {
            wayColor = StringUtils.str2Hex(config["otherWayColor"]).toInt()
        }
        if (hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify()) {
            switchButton = createCenterBtn(wayColor).also { parent.addView(it) }
        } else if (!hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify()) {
            otherBtn = createCenterBtn(wayColor)
            parent.addView(otherBtn)
        } else if (hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify()) {
            RelativeLayout(context).also {
                it.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, dp2Px(2), 0, dp2Px(2))
                }
                // The switch button's text is set later by configViews, not here.
                switchButton =
                    createSideBtn(wayColor, RelativeLayout.ALIGN_PARENT_LEFT).also { btn ->
                        it.addView(btn)
                    }
                otherBtn =
                    createSideBtn(wayColor, RelativeLayout.ALIGN_PARENT_RIGHT).also { btn ->
                        it.addView(btn)
                    }
                parent.addView(it)
            }
        }
        // Only the other button gets its text and listener here; it keeps them across mode
        // switches because configViews never touches it.
        otherBtn?.run {
            text = MDKTools.getString("verify_other")
            setOnClickListener(otherWayClick(this@ModifyVerifyLayout))
        }
    }


    /**
     * Multiplies by screen density and rounds; at density 2.75, 14dp gives 38.5, which roundToInt
     * makes 39px.
     */
    private fun dp2Px(dps: Int): Int {
        return (resources.displayMetrics.density * dps).roundToInt()
    }

    /**
     * Switching is offered only when both mobile and email are non-empty; null or empty either one
     * disables it.
     */
    private fun hasSwitchVerify(): Boolean {
        return !TextUtils.isEmpty(config.mobile) && !TextUtils.isEmpty(config.email)
    }

    /**
     * Reads both colour keys from the same resource map as contentView; a missing key passes 0 to
     * startTiming. It does nothing if mCaptchaInput is null.
     */
    internal fun startTime() {
        val config = MDKConfig.getInstance()
            .getCurrentGameResource("com.landaRen.sdk.platform.module.other.view.AccountVerifyLayout")
        val showColor = if (!TextUtils.isEmpty(config["codeShowColor"]))
                StringUtils.str2Hex(config["codeShowColor"]).toInt() else 0
        val timeColor = if (!TextUtils.isEmpty(config["codeTimeColor"]))
                StringUtils.str2Hex(config["codeTimeColor"]).toInt() else 0
        mCaptchaInput?.startTiming(timeColor, showColor)
    }

    /**
     * Left abstract so subclasses supply the other callback methods. An expired ticket sets
     * RESULT_CANCELED before finishing, so the caller sees a cancel.
     */
    abstract inner class ExpiredVerifyCallback : ModifyRealNameService.VerifyCallback {
        override fun onTicketExpired() {
            (context as Activity).run {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }
}

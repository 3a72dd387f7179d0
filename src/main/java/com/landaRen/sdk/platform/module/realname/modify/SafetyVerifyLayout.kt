/*
 * Builds a full-screen dimmed overlay that asks the user to confirm with a one-time code sent by
 * email or phone, then closes its host Activity with a result. The init block builds a centered
 * card from backView and contentView, then calls configViews with a Props bundle from
 * constructProps. Props carries the send and verify actions plus every text for one channel.
 * configViews wires the code button, the confirm button and the optional switch link, and
 * switching simply builds the other channel's Props and runs configViews again. Outcomes reach the
 * Activity through ExpiredVerifyCallback subclasses: success sets RESULT_OK, an expired ticket
 * sets RESULT_CANCELED, and both finish it.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.annotation.SuppressLint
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
import android.widget.Toast
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.ViewUtils
import kotlin.math.roundToInt

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes an Activity and a
 * config, so this view can only be created in code, never inflated from XML.
 */
@SuppressLint("ViewConstructor")
class SafetyVerifyLayout(context: Activity, private val config: SafetyVerifyActivity.VerifyConfig) :
    FrameLayout(context) {

    /**
     * Null until contentView creates it during init; configViews and startTime reach it through
     * safe calls, so they must run after contentView to have any effect.
     */
    var mCaptchaInput: InputLayout? = null
    /**
     * Created lazily on first access, which happens inside contentView where its text and layout
     * params are set; configViews later attaches the click listener.
     */
    private val mEnterGameButton: MainStyleButton by lazy {
        MDKConfig.getInstance().uiStyle
            .createMainStyleButtonView(context, config.resource.enterGameHint)
    }
    /**
     * Stays null unless createVerifyWays offers a channel switch; configViews then sets its text
     * and listener, and otherwise those safe calls do nothing.
     */
    var switchButton: TextView? = null
    /**
     * Shows which address the code goes to; the layout params set here are replaced in
     * contentView, and configViews rewrites the text each time the channel changes.
     */
    private val mVerifyModeHintView: TextView by lazy {
        TextView(context).apply {
            val lp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            layoutParams = lp
            setIncludeFontPadding(true)
            setTextColor(-0x999999)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2Px(11).toFloat())
        }
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Semi-transparent backdrop covering the whole host behind the 310dp card.
        setBackgroundColor(Color.parseColor("#55000000"))
        val container = LinearLayout(context).apply {
            val lp = LayoutParams(dp2Px(310), LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            layoutParams = lp
            orientation = LinearLayout.VERTICAL
            setBackgroundDrawable(
                DrawableUtils.getNineDrawable(
                    context,
                    Icon.getIconPath("sdk/image/mdk/normal/bg.9.png")
                )
            )
        }
        addView(container)
        // Children are stacked in order: the back button row on top, then the form.
        container.addView(backView())
        container.addView(contentView())
        // Must come after contentView, since configViews works on the input, the confirm button
        // and switchButton created there. Only an empty-string mobile starts in email mode; every
        // other value starts in phone mode.
        configViews(
            if (config.mobile == "") {
                constructProps(context, "email", config)
            } else {
                constructProps(context, "phone", config)
            }
        )
    }

    /**
     * Returns a 40dp square tap target holding a centered 14dp back icon, so the clickable area is
     * larger than the image.
     */
    private fun backView(): View {
        val container = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(dp2Px(40), dp2Px(40))
        }

        val back = ImageView(context).apply {
            val bgDrawable = DrawableUtils.getDrawable(
                context,
                Icon.getIconPath("sdk/image/mdk/normal/back.png"),
                dp2Px(14),
                dp2Px(14)
            )
            setImageDrawable(bgDrawable)
            scaleType = ImageView.ScaleType.CENTER
            val lp = LayoutParams(
                dp2Px(14),
                dp2Px(14)
            )
            lp.gravity = Gravity.CENTER
            layoutParams = lp
        }
        container.addView(back)

        // Closes the host Activity without setting a result here.
        container.setOnClickListener {
            (context as Activity).finish()
        }
        return container
    }

    /**
     * Binds one channel's Props to the shared views. It can run more than once: each call replaces
     * the click listeners on the confirm button, the code button and the switch link, so the last
     * Props applied decides which service calls run.
     */
    private fun configViews(props: Props) {
        // Reports which channel is now shown; every switch reports again, since the switch
        // listener calls back into this method.
        if (props.type == "email") {
            MDKTracker.traceRealName(2, 9)
        } else {
            MDKTracker.traceRealName(2, 2)
        }
        mEnterGameButton.setOnClickListener {
            // A null input view counts as an empty code, so the toast is shown and no verify
            // request is sent.
            val captcha = mCaptchaInput?.content ?: ""
            if (TextUtils.isEmpty(captcha)) {
                Toast.makeText(context, props.emptyCaptchaHint, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // On success the Activity finishes with RESULT_OK; ticket expiry is handled by the
            // base class.
            props.ensureClickListener(captcha, object : ExpiredVerifyCallback() {
                override fun onSuccess() {
                    val activity = context as Activity
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            })
        }
        mCaptchaInput?.setInputHint(props.inputLayoutHint)
        val clickable = mCaptchaInput?.tvCode?.isClickable ?: true
        mCaptchaInput?.tvCode?.setOnClickListener {
            // Asks the service to send a code; only on success does the countdown start and the
            // sent toast appear.
            props.captchaClickListener(object : ExpiredVerifyCallback() {
                override fun onSuccess() {
                    startTime()
                    Toast.makeText(context, props.captchaSuccessHint, Toast.LENGTH_SHORT).show()
                }
            })
        }
        mCaptchaInput?.setClickable(clickable)
        mVerifyModeHintView.text = props.verifyModeHint
        switchButton?.text = props.switchHint
        switchButton?.setOnClickListener {
            // Any type other than email rebuilds phone Props, because constructProps sends every
            // non-email type to its phone branch. For example, starting in email mode, one tap
            // builds phone Props and the next tap builds email Props again.
            val switchedProps = constructProps(
                context as Activity,
                if (props.type == "email") "mobile" else "email",
                config
            )
            configViews(switchedProps)
        }
    }

    /**
     * Maps a channel type to Props: exactly "email" selects the email actions and texts, and any
     * other string selects the phone ones. The lambdas capture context and config, so each run
     * calls the service with those same values.
     */
    private fun constructProps(
        context: Activity,
        type: String,
        config: SafetyVerifyActivity.VerifyConfig
    ): Props {
        val account = config.entity.account
        return when (type) {
            ("email") -> {
                // Deferred so nothing is sent until the user taps the code button.
                val emailClick: (ModifyRealNameService.VerifyCallback) -> Unit = { callback ->
                    ModifyRealNameService.sendEmailCaptcha(context, config, callback)
                }
                val emailEnsureClick: (String, ModifyRealNameService.VerifyCallback) -> Unit =
                    { captcha, callback ->
                        ModifyRealNameService.verifyEmailCaptcha(context, config, captcha, callback)
                    }
                // The address shown comes from config.entity.account, not from config.email or
                // config.mobile.
                val verifyModeHint = MDKTools.getString("tips_prefix_verify_email") +
                        account.email
                val emptyCaptchaHint = MDKTools.getString("captcha_mail_empty")
                val inputLayoutHint = MDKTools.getString("input_mail_code")
                // The send-success template is formatted with the account email as its argument.
                val captchaSuccessHint =
                    String.format(MDKTools.getString("send_mail_success"), account.email)
                val switchVerifyHint = MDKTools.getString("verify_phone")
                Props(
                    type,
                    emailClick,
                    emailEnsureClick,
                    verifyModeHint,
                    emptyCaptchaHint,
                    inputLayoutHint,
                    captchaSuccessHint,
                    switchVerifyHint
                )
            }
            else -> {
                val mobileClick: (ModifyRealNameService.VerifyCallback) -> Unit = { callback ->
                    ModifyRealNameService.sendMobileCaptcha(context, config, callback)
                }
                val mobileEnsureClick: (String, ModifyRealNameService.VerifyCallback) -> Unit =
                    { captcha, callback ->
                        ModifyRealNameService.verifyMobileCaptcha(context, config, captcha, callback)
                    }
                // Phone mode appends the account mobile, while its success text takes no argument.
                val verifyModeHint = MDKTools.getString("tips_prefix_verify_mobile") + account.mobile
                val emptyCaptchaHint = MDKTools.getString("captcha_empty")
                val inputLayoutHint = MDKTools.getString("input_code_number")
                val captchaSuccessHint = MDKTools.getString("captcha_success")
                val switchVerifyHint = MDKTools.getString("verify_email")

                Props(
                    type,
                    mobileClick,
                    mobileEnsureClick,
                    verifyModeHint,
                    emptyCaptchaHint,
                    inputLayoutHint,
                    captchaSuccessHint,
                    switchVerifyHint
                )
            }

        }
    }

    /**
     * Builds the form column: notice text, target-address hint, code input, confirm button and,
     * when enabled, the switch and other-way links. Colors fall back to fixed defaults when the
     * resource maps have no value for a key.
     */
    private fun contentView(): View {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 0, 0, dp2Px(10))
            val lp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            lp.gravity = Gravity.CENTER_HORIZONTAL
            lp.setMargins(dp2Px(20), 0, dp2Px(20), 0)
            layoutParams = lp
        }
        // Code colors are read from the resource map registered under the account-verify layout
        // name, so both screens share those settings.
        val accountVerifyResource =
            MDKConfig.getInstance()
                .getCurrentGameResource("com.landaRen.sdk.platform.module.other.view.AccountVerifyLayout")
        val safetyVerifyResource =
            MDKConfig.getInstance()
                .getCurrentGameResource(SafetyVerifyLayout::class.java.name)
        var currentColor = Color.parseColor("#666666")
        // A configured hex string replaces the default notice color; the str2Hex result is
        // narrowed with toInt.
        if (!TextUtils.isEmpty(safetyVerifyResource["noticeHintTextColor"])) {
            currentColor = StringUtils.str2Hex(safetyVerifyResource["noticeHintTextColor"]).toInt()
        }
        val verifyHint = ViewUtils.createTextViewSP(
            context,
            12,
            currentColor,
            MDKTools.getString("second_real_name_verify_hint")
        )
        verifyHint.layoutParams =
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        container.addView(verifyHint)
        val mVerifyModeHintViewLp =
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        mVerifyModeHintViewLp.setMargins(0, dp2Px(10), 0, 0)
        mVerifyModeHintView.layoutParams = mVerifyModeHintViewLp
        container.addView(mVerifyModeHintView)

        // The input view is created here, before configViews runs, which is why configViews can
        // rely on it.
        mCaptchaInput = InputLayout(context, 2)
        mCaptchaInput?.tvCode?.setTextColor(-0xff3c01)
        if (!TextUtils.isEmpty(accountVerifyResource["codeShowColor"])) {
            mCaptchaInput?.tvCode?.setTextColor(
                StringUtils.str2Hex(accountVerifyResource["codeShowColor"]).toInt()
            )
        }
        val lp = LinearLayout.LayoutParams(dp2Px(270), dp2Px(39))
        mCaptchaInput?.layoutParams = lp
        // The same LayoutParams object was already assigned, so these margins still take effect at
        // layout.
        lp.setMargins(0, dp2Px(16), 0, 0)
        container.addView(mCaptchaInput)

        // First access to the lazy button happens here; its text is then set to the confirm
        // string.
        mEnterGameButton.apply {
            text = MDKTools.getString("ensure")
            val mEnterGameButtonLP = LinearLayout.LayoutParams(dp2Px(270), dp2Px(39))
            layoutParams = mEnterGameButtonLP
            mEnterGameButtonLP.setMargins(0, dp2Px(20), 0, dp2Px(10))
        }
        container.addView(mEnterGameButton)
        // Must run before configViews so switchButton exists when configViews looks for it.
        createVerifyWays(container)
        return container
    }

    /**
     * 验证方式切换
     */
    private fun createVerifyWays(parent: LinearLayout) {
        // Nothing is added when neither a channel switch nor the other-verify entry is available.
        if (!(hasSwitchVerify() || MDKTools.hasModifyRealNameOtherVerify())) {
            return
        }
        var verifyWay: TextView? = null
        // Default link color, replaced by otherWayColor from the shared resource map when present.
        var verifyModeColor = -0xff3c01
        val allResource = MDKConfig.getInstance().getCurrentGameResource("all")
        if (!TextUtils.isEmpty(allResource["otherWayColor"])) {
            verifyModeColor = StringUtils.str2Hex(allResource["otherWayColor"]).toInt()
        }
        when {
            // 切换验证方式
            hasSwitchVerify() && !MDKTools.hasModifyRealNameOtherVerify() -> {
                // Only switching is available: one centered link.
                switchButton = createCenterBtn(verifyModeColor)
                parent.addView(switchButton)
            }
            !hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify() -> {
                // Only the other-verify entry is available: one centered link, leaving
                // switchButton null.
                verifyWay = createCenterBtn(verifyModeColor)
                parent.addView(verifyWay)
            }
            // Both are available: the switch link sits at the left and the other-verify link at
            // the right of one RelativeLayout row.
            hasSwitchVerify() && MDKTools.hasModifyRealNameOtherVerify() -> {
                //两个都有
                val layout = RelativeLayout(context).apply {
                    val lp = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, dp2Px(2), 0, dp2Px(2))
                    layoutParams = lp
                }
                switchButton = createSideBtn(verifyModeColor, RelativeLayout.ALIGN_PARENT_LEFT)
                layout.addView(switchButton)

                verifyWay = createSideBtn(verifyModeColor, RelativeLayout.ALIGN_PARENT_RIGHT)
                layout.addView(verifyWay)
                parent.addView(layout)
            }
        }
        // verifyWay is null in the switch-only case, so these calls then do nothing.
        verifyWay?.text = MDKTools.getString("verify_other")
        verifyWay?.setOnClickListener {
            MDKTools.openModifyRealNameOtherVerify(context as Activity)
        }
    }

    /**
     * Centered link used when the row holds a single action; text size is set in pixels converted
     * from 12dp, so it does not follow the user's font scale.
     */
    private fun createCenterBtn(verifyModeColor: Int): TextView {
        return TextView(context).apply {
            val lp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER_HORIZONTAL
            lp.setMargins(0, dp2Px(2), 0, dp2Px(2))
            layoutParams = lp
            setIncludeFontPadding(true)
            setPadding(0, dp2Px(8), 0, dp2Px(8))
            setTextColor(verifyModeColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2Px(12).toFloat())
            isClickable = true
        }
    }

    /**
     * Same styling as createCenterBtn, but pinned to one side of a RelativeLayout by the given
     * rule, such as ALIGN_PARENT_LEFT.
     */
    private fun createSideBtn(verifyModeColor: Int, align: Int): TextView {
        return TextView(context).apply {
            layoutParams =
                RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    .apply {
                        addRule(align)
                    }
            setIncludeFontPadding(true)
            setPadding(0, dp2Px(8), 0, dp2Px(8))
            setTextColor(verifyModeColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2Px(12).toFloat())
            isClickable = true
        }
    }

    /**
     * Base for the service callbacks here: subclasses supply onSuccess, while an expired ticket
     * always ends the flow by finishing the Activity with RESULT_CANCELED. Being inner lets it
     * reach this view's context.
     */
    abstract inner class ExpiredVerifyCallback : ModifyRealNameService.VerifyCallback {
        override fun onTicketExpired() {
            val activity = context as Activity
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    /**
     * Scales dp by screen density and rounds to the nearest pixel; for example, at density 2.75,
     * 14dp gives 38.5, which rounds to 39.
     */
    private fun dp2Px(dp: Int): Int {
        return (resources.displayMetrics.density * dp).roundToInt()
    }

    /**
     * Switching is offered only when both mobile and email are non-empty; TextUtils.isEmpty also
     * treats null as empty.
     */
    private fun hasSwitchVerify() = !TextUtils.isEmpty(config.mobile) && !TextUtils.isEmpty(config.email)

    /**
     * Starts the code button countdown after a code is sent. A color key missing from the
     * account-verify resource map leaves 0 for that color when it is passed to startTiming.
     */
    internal fun startTime() {
        val accountVerifyResource =
            MDKConfig.getInstance()
                .getCurrentGameResource("com.landaRen.sdk.platform.module.other.view.AccountVerifyLayout")
        var showColor = 0
        if (!TextUtils.isEmpty(accountVerifyResource["codeShowColor"])) {
            showColor = StringUtils.str2Hex(accountVerifyResource["codeShowColor"]).toInt()
        }
        var timeColor = 0
        if (!TextUtils.isEmpty(accountVerifyResource["codeTimeColor"])) {
            timeColor = StringUtils.str2Hex(accountVerifyResource["codeTimeColor"]).toInt()
        }
        mCaptchaInput?.startTiming(timeColor, showColor)

    }

    /**
     * Holds everything that differs between the email and phone channels: the type string, the
     * send and verify actions (each reporting through a VerifyCallback), and the texts for hints,
     * toasts and the switch link.
     */
    data class Props(
        val type: String,
        val captchaClickListener: (ModifyRealNameService.VerifyCallback) -> Unit,
        val ensureClickListener: (captcha: String, ModifyRealNameService.VerifyCallback) -> Unit,
        val verifyModeHint: String,
        val emptyCaptchaHint: String,
        val inputLayoutHint: String,
        val captchaSuccessHint: String,
        val switchHint: String,

        )

}

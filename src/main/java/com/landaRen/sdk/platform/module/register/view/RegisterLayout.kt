/*
 * Builds a registration form with two modes: a phone number plus verification code, or an email
 * plus password. getContentView first loads the per-class resource map, then builds both inputs,
 * the agreement view, a submit button and an optional link to the other mode. Each user event
 * (editor action, code tap, button click, link tap) is forwarded to the host-supplied Action. The
 * code-send control on the second input stays unclickable until the first input holds exactly 11
 * characters and no countdown is running. startTiming starts that countdown after a code has been
 * requested.
 */
package com.landaRen.sdk.platform.module.register.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.common.view.UserAgreementView
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener

/**
 * The isEmail flag is both stored and handed to the SimpleLayout constructor; getContentView reads
 * its mode from its first extra argument, not from this property.
 */
class RegisterLayout(
    context: Context,
    private val isEmail: Boolean = false
) : SimpleLayout(context, false, true, ViewGroup.LayoutParams.WRAP_CONTENT, isEmail) {

    /**
     * Both inputs stay null until getContentView builds them, so every listener below reaches them
     * through null checks or `!!` at event time.
     */
    private var mFirstInput: InputLayout? = null
    private var mSecondInput: InputLayout? = null
    lateinit var userAgreement: UserAgreementView
    /**
     * Assigned in getContentView before either input is created, because both create methods read
     * "inputTextColor" from it; its other keys are read by the listeners and startTiming.
     */
    lateinit var resource: Map<String, String>

    /**
     * Host callbacks: login receives the raw texts of both inputs, otherWay switches modes, and
     * getCaptcha is a no-op unless overridden.
     */
    public abstract class Action {
        abstract fun login(first: String?, second: String?)
        abstract fun otherWay()
        open fun getCaptcha(phone: String?) {}
    }

    /**
     * Every callback is invoked with `?.`, so while this is null the taps and editor actions are
     * silently ignored.
     */
    public var action: Action? = null


    private fun createFirstInput(isEmail: Boolean): InputLayout {
        if (!isEmail) {
            mFirstInput = InputLayout(
                context,
                1,
                MDKTools.getString("input_phone_number_bind"),
                6
            ).apply {
                // Finishing phone entry requests a code by itself, but only for an 11-character
                // value while the second input is not counting down, so a running countdown is
                // never restarted here.
                setFinishInputListener(object : TimeEditorActionListener() {
                    override fun onSingleEditorAction(
                        v: TextView?,
                        actionId: Int,
                        event: KeyEvent?
                    ): Boolean {
                        if (v != null && v.text != null && v.text.length == 11) {
                            if (mSecondInput?.isOnTime() != true) {
                                action?.getCaptcha(mFirstInput?.text)
                            }
                        }
                        return false
                    }

                })
            }
            // Text-change hook that toggles the code control: at exactly 11 characters it is
            // coloured with "codeShowColor" and made clickable; otherwise it uses
            // "codeNormalColor" and is disabled. Example: 10 digits means disabled, 11 means
            // enabled, 12 means disabled again.
            setInputFilter(mFirstInput, object : SimpleLayout.InputListener {
                override fun onTextChanged(text: String) {
                    // While a countdown runs, edits leave the control alone so the timer keeps its
                    // own colour and state.
                    if (mSecondInput != null && !mSecondInput!!.isOnTime()) {
                        if (!TextUtils.isEmpty(text) && text.length == 11) {
                            // Fallback used when the resource has no codeShowColor entry; the hex
                            // string from the resource overrides it.
                            var showColor = -0xff3c01
                            if (!TextUtils.isEmpty(resource["codeShowColor"])) {
                                showColor = StringUtils.str2Hex(resource["codeShowColor"]).toInt()
                            }
                            if (mSecondInput != null) mSecondInput!!.getTvCode()?.setTextColor(showColor)
                            if (mSecondInput != null) mSecondInput!!.getTvCode()?.isClickable = true
                        } else {
                            var normalColor = -0x666667
                            if (!TextUtils.isEmpty(resource["codeNormalColor"])) {
                                normalColor =
                                    StringUtils.str2Hex(resource["codeNormalColor"]).toInt()
                            }
                            if (mSecondInput != null) mSecondInput!!.getTvCode()?.setTextColor(normalColor)
                            if (mSecondInput != null) mSecondInput!!.getTvCode()?.isClickable = false
                        }
                    }
                }
            })
        } else {
            // Email mode gets no input filter or finish listener, so nothing is forwarded until
            // the submit button is pressed.
            mFirstInput = InputLayout(
                context,
                0,
                MDKTools.getString("input_email"),
                32
            ).apply { setMaxLength(50) }
        }
        val textColor = resource["inputTextColor"]
        if (!TextUtils.isEmpty(textColor)) {
            mFirstInput!!.setTextColor(StringUtils.str2Hex(textColor).toInt())
        }
        return mFirstInput!!
    }

    /**
     * In phone mode the second input holds the code; in email mode it holds the password. Both
     * modes add a 20-design-pixel top margin and apply the optional "inputTextColor".
     */
    private fun createSecondInput(isEmail: Boolean): InputLayout {
        if (!isEmail) {
            mSecondInput = InputLayout(
                context,
                2,
                MDKTools.getString("input_code_number")
            ).apply {
                setFinishInputListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(
                        v: TextView?,
                        actionId: Int,
                        event: KeyEvent?
                    ): Boolean {
                        // A finish action with anything but 6 characters in the code does nothing.
                        if (mSecondInput!!.getText().length != 6) return false
                        // login is forwarded only when selected() returns false; otherwise a toast
                        // with "read_user_agreement_first" is shown. The same check appears in the
                        // email branch and on the submit button.
                        if (!userAgreement.selected()) {
                            action?.login(mFirstInput?.text, mSecondInput?.text)
                        } else {
                            ToastUtils.show(
                                context.applicationContext,
                                MDKTools.getString("read_user_agreement_first")
                            )
                        }
                        return false
                    }
                })
            }
            // When a countdown ends, the control is re-enabled only if the phone field still holds
            // 11 characters; otherwise it stays disabled until the text-change hook enables it.
            if (mSecondInput != null) mSecondInput!!.setTimeFinishListener(object : InputLayout.OnTimeFinishListener {
                override fun onFinish() {
                    if (!TextUtils.isEmpty(mFirstInput!!.text) && mFirstInput!!.text.length == 11) {
                        if (mSecondInput != null) mSecondInput!!.getTvCode()?.isClickable = true
                    }
                }
            })
            // Tapping the code control sends whatever text the phone field holds, and
            // TimeClickListener's onSingleClick handles the tap.
            if (mSecondInput != null) mSecondInput!!.setCodeClickListener(object :
                TimeClickListener() {
                override fun onSingleClick(v: View?) {
                    action?.getCaptcha(mFirstInput?.text)
                }
            })
            // Starts disabled, because the phone field is empty when the form is built.
            if (mSecondInput != null) mSecondInput!!.getTvCode()?.isClickable = false
        } else {
            mSecondInput = InputLayout(
                context,
                4,
                MDKTools.getString("input_password")
            ).apply {
                setFinishInputListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(
                        v: TextView?,
                        actionId: Int,
                        event: KeyEvent?
                    ): Boolean {
                        if (!userAgreement.selected()) {
                            action?.login(mFirstInput?.text, mSecondInput?.text)
                        } else {
                            ToastUtils.show(
                                context.applicationContext,
                                MDKTools.getString("read_user_agreement_first")
                            )
                        }
                        return false
                    }
                })
            }
        }
        // The cast requires that the freshly built InputLayout already carries LinearLayout
        // params; null or any other params type throws here.
        val params = mSecondInput?.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ScreenUtils.getDesignPx(context, 20f)
        mSecondInput?.requestLayout()
        val textColor = resource["inputTextColor"]
        if (!TextUtils.isEmpty(textColor)) {
            mSecondInput!!.setTextColor(StringUtils.str2Hex(textColor).toInt())
        }
        return mSecondInput!!
    }

    override fun getContentView(vararg exts: Any?): View {
        // The first extra argument must be a Boolean; an empty array or another type throws.
        val isEmail = exts[0] as Boolean
        val lay_content = LinearLayout(context)
        lay_content.orientation = LinearLayout.VERTICAL
        val laypm = LinearLayout.LayoutParams(-1, -1).apply {
            topMargin = ScreenUtils.getDesignPx(context, 10f)
            rightMargin = ScreenUtils.getDesignPx(context, 40f)
            leftMargin = ScreenUtils.getDesignPx(context, 40f)
            bottomMargin = ScreenUtils.getDesignPx(context, 40f)
        }
        lay_content.layoutParams = laypm
        // Must precede the two create calls, which read this map; the key is the runtime class
        // name.
        resource = MDKConfig.getInstance().getCurrentGameResource(javaClass.name)
        lay_content.addView(createFirstInput(isEmail))
        lay_content.addView(createSecondInput(isEmail))
        // Created after the inputs, which is allowed because their listeners only call selected()
        // when an event fires.
        userAgreement = UserAgreementView(context)
        userAgreement.layoutParams = LinearLayout.LayoutParams(-2, -2)
        // Both links open through WebManager with the same arguments apart from the domain and
        // title string.
        userAgreement.action = object : UserAgreementView.Action {
            override fun privacy() {
                WebManager.getInstance().load(
                    MdkDomain.privacyAgreement,
                    "",
                    null,
                    2,
                    MDKTools.getString("privacy"),
                    false
                )
            }

            override fun userAgreement() {
                WebManager.getInstance().load(
                    MdkDomain.userAgreement,
                    "",
                    null,
                    2,
                    MDKTools.getString("user_agreement"),
                    false
                )
            }

        }
        (userAgreement.layoutParams as LinearLayout.LayoutParams).setMargins(
            0,
            getPx(13),
            0,
            0
        )
        lay_content.addView(userAgreement)
        val btn_submit = MainStyleButton(context)
        val btnHight = getPx(78)
        val layout_btn = LinearLayout.LayoutParams(-1, btnHight)
        // Submit skips length checks and hands both texts straight to login, apart from the
        // agreement check.
        btn_submit.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                if (!userAgreement.selected()) {
                    action?.login(mFirstInput?.text, mSecondInput?.text)
                } else {
                    ToastUtils.show(
                        context.applicationContext,
                        MDKTools.getString("read_user_agreement_first")
                    )
                }
            }

        })
        layout_btn.topMargin = ScreenUtils.getDesignPx(context, 27f)
        btn_submit.layoutParams = layout_btn
        // The email label depends on the init config: "next" when email captcha is enabled,
        // otherwise "register_login", which phone mode always uses.
        if (isEmail) {
            val isOpenEmail = MDKConfig.getInstance().getInitConfig().enableEmailCaptcha
            if (isOpenEmail) {
                btn_submit.text = MDKTools.getString("next")
            } else {
                btn_submit.text = MDKTools.getString("register_login")
            }
        } else {
            btn_submit.text = MDKTools.getString("register_login")
        }
        lay_content.addView(btn_submit)
        // The link to the other way of registering (email from phone, phone from email); the config can hide email.
        if (isEmail || MDKTools.hasEmailRegister()) {
            lay_content.addView(TextView(context).apply {
                text = MDKTools.getString(if (isEmail) "phone_register_tips" else "email_register_tips")
                setTextColor(0xFF00B2FF.toInt())
                setPadding(0, getPx(15), 0, 0)
                // Mode switching is left entirely to the host's otherWay.
                setOnClickListener { action?.otherWay() }
            })
        }
        return lay_content
    }

    /**
     * 开始计时
     */
    fun startTiming() {
        // A key that is absent leaves its colour at 0, which is what InputLayout.startTiming then
        // receives.
        var showColor = 0
        var timingColor = 0
        // Checks only that the key exists, unlike the text-change hook, which checks that the
        // value is non-empty.
        if (resource.containsKey("codeShowColor")) {
            showColor = StringUtils.str2Hex(resource["codeShowColor"]).toInt()
        }
        if (resource.containsKey("codeTimeColor")) {
            timingColor = StringUtils.str2Hex(resource["codeTimeColor"]).toInt()
        }
        // Does nothing in a layout whose second input was never created, for example before
        // getContentView has run.
        if (mSecondInput != null) mSecondInput!!.startTiming(timingColor, showColor)
        if (mSecondInput != null) mSecondInput!!.requestFocus()
        // The context must be an Activity, or this cast throws.
        Tools.hideKeyboard(context as Activity)
    }

}

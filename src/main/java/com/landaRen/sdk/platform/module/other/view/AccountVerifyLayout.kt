/*
 * Builds the account verification form: a notice, a line naming the phone the code goes to, a
 * captcha input with a get-code button, an enter-game button, and a bottom row with a "meet
 * problem" link and an optional switch link. The constructor forwards isLeftBtn, type and phone to
 * SimpleLayout, which passes them back to getContentView as exts. Hosts react by assigning the
 * three listener properties; the click handlers read those properties when clicked, so assignments
 * made after construction are still used. Colors default to fixed values and are overridden by the
 * per-game resource map looked up under this class's name. startTime starts the captcha countdown
 * on the input built by getContentView.
 */
package com.landaRen.sdk.platform.module.other.view

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.ViewUtils

/**
 * The two size arguments are 490 and 89 design units converted with ScreenUtils.getDesignPx; the
 * last three arguments become getContentView's exts in this order.
 */
class AccountVerifyLayout(
    context: Context,
    private val type: Int,
    private val phone: String,
    private val isLeftBtn: Boolean
) : SimpleLayout(
    context,
    false,
    true,
    ScreenUtils.getDesignPx(context, 490f),
    ScreenUtils.getDesignPx(context, 89f),
    isLeftBtn, type, phone
) {
    /**
     * Stays null until getContentView runs; every use goes through a safe call, so startTime
     * before then does nothing.
     */
    var captchaInput: InputLayout? = null
    var switchListener: (() -> Unit) = {}
    var getCodeListener: (() -> Unit) = {}
    /**
     * Receives the captcha text, which is null if captchaInput was never built.
     */
    var enterGameListener: ((code: String?) -> Unit) = {}


    // exts arrive in the order passed to the super constructor: isLeftBtn, type, phone
    override fun getContentView(vararg exts: Any?): View {
        // These casts throw ClassCastException if the super constructor's argument order changes.
        val type = exts[1] as Int
        val phone = exts[2] as String
        val isLeft = exts[0] as Boolean
        val contentLy = LinearLayout(context)
        contentLy.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(-1, -1)
        lp.leftMargin = getPx(40)
        lp.rightMargin = getPx(40)
        contentLy.layoutParams = lp
        // Default notice color, replaced only when the config has a noticeColor key; str2Hex's
        // result is narrowed to Int.
        var textColor = -10066330
        val accountVerifyConfig =
            MDKConfig.getInstance()
                .getCurrentGameResource(AccountVerifyLayout::class.java.name)
        if (accountVerifyConfig.containsKey("noticeColor")) {
            textColor = StringUtils.str2Hex(accountVerifyConfig["noticeColor"]).toInt()
        }
        val tipTv =
            ViewUtils.createTextViewSP(
                context,
                (Text.SIZE_20 / 2).toFloat(),
                textColor,
                MDKTools.getString("login_verify_notice")
            )
        val tlp = LinearLayout.LayoutParams(-2, -2)
        tipTv.layoutParams = tlp
        contentLy.addView(tipTv)

        var s = ""
        // Type 1 selects the bind-phone wording and any other value the safety-phone wording; both
        // format the phone into the string.
        if (type == 1) {
            s = MDKTools.getString("login_verify_by_bind_phone")
            s = String.format(s, phone)
        } else {
            s = MDKTools.getString("login_verify_by_safety_phone")
            s = String.format(s, phone)
        }
        var tvColor = -6710887
        // Reads the same noticeColor key as the tip, so one config value recolors both lines.
        if (accountVerifyConfig.containsKey("noticeColor")) {
            tvColor = StringUtils.str2Hex(accountVerifyConfig["noticeColor"]).toInt()
        }
        val tv =
            ViewUtils.createTextViewSP(context, (Text.SIZE_20 / 2).toFloat(), tvColor, s)
        val tlp2 = LinearLayout.LayoutParams(-2, -2)
        tlp2.topMargin = getPx(20)
        tv.layoutParams = tlp2
        contentLy.addView(tv)

        captchaInput =
            InputLayout(context, 2, MDKTools.getString("input_code_number"))
        val accountVerifyConfig2 =
            MDKConfig.getInstance()
                .getCurrentGameResource(AccountVerifyLayout::class.java.name)
        // Sets the default get-code color first so that a codeShowColor entry can replace it
        // below.
        captchaInput?.tvCode?.setTextColor(-0xff3c01)
        if (!TextUtils.isEmpty(accountVerifyConfig2.get("inputTextColor"))) {
            captchaInput?.setTextColor(StringUtils.str2Hex(accountVerifyConfig2["inputTextColor"]).toInt())
        }
        if (!TextUtils.isEmpty(accountVerifyConfig2["codeShowColor"])) {
            captchaInput?.tvCode?.setTextColor(StringUtils.str2Hex(accountVerifyConfig2["codeShowColor"]).toInt())
        }
        // Pressing the keyboard action submits the same text as the enter button; the listener
        // then returns false.
        captchaInput?.setFinishInputListener { v, actionId, event ->
            enterGameListener(captchaInput?.text)
            false
        }
        // The get-code request is triggered from onSingleClick, not onClick.
        captchaInput?.tvCode?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                getCodeListener()
            }
        })
        val ep = LinearLayout.LayoutParams(getPx(540), getPx(78))
        captchaInput?.layoutParams = ep
        // The margin is set after assignment, but on the same params object, so it still applies
        // at layout.
        ep.topMargin = getPx(32)
        contentLy.addView(captchaInput)

        val enterBtn: Button = MainStyleButton(context)
        enterBtn.text = MDKTools.getString("enter_game")
        val elp = LinearLayout.LayoutParams(getPx(540), getPx(78))
        enterBtn.layoutParams = elp
        elp.topMargin = getPx(40)
        enterBtn.setOnClickListener { enterGameListener(captchaInput?.text) }
        contentLy.addView(enterBtn)
        contentLy.addView(createBottom(isLeft, type))
        return contentLy
    }


    /**
     * Builds the bottom row; the switch link exists only when isLeft is true.
     */
    private fun createBottom(isLeft: Boolean, type: Int): View {
        val rl = RelativeLayout(context)
        val rllp = LinearLayout.LayoutParams(
            -1, -2
        )
        rl.layoutParams = rllp
        rllp.topMargin = getPx(15)
        rl.setPadding(0, getPx(20), 0, getPx(20))
        var tvSwitch: TextView? = null
        if (isLeft) {
            // The switch text names the other method: type 1 offers the safety phone, any other
            // type offers the bound phone.
            val switchStr =
                if (type == 1) MDKTools.getString(
                    "login_verify_by_safety"
                ) else MDKTools.getString(
                    "login_verify_by_bind"
                )
            tvSwitch = ViewUtils.createTextView(
                context,
                getPx(Text.SIZE_22),
                -0xff3c01, switchStr
            )
            tvSwitch.setOnClickListener { switchListener() }
            rl.addView(tvSwitch)
        }
        val tvProblem = ViewUtils.createTextView(
            context,
            getPx(Text.SIZE_22),
            -0xff3c01,
            MDKTools.getString("meet_problem")
        )
        val rlp = RelativeLayout.LayoutParams(-2, -2)
        // With a switch link sharing the row, the problem link goes to the right; alone, it is
        // centered.
        if (isLeft) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        tvProblem.setOnClickListener {
            // Opens the verification-problem page in WebManager, titled with the same
            // "meet_problem" string.
            WebManager.getInstance()
                .load(
                    MdkDomain.webVerifyProblem,
                    "",
                    null,
                    1,
                    MDKTools.getString("meet_problem"),
                    false
                )
        }
        tvProblem.layoutParams = rlp
        rl.addView(tvProblem)
        val gameRes =
            MDKConfig.getInstance()
                .getCurrentGameResource(AccountVerifyLayout::class.java.name)
        // A bottomColor entry recolors both links; tvSwitch is null when isLeft is false, so only
        // tvProblem changes then.
        if (!TextUtils.isEmpty(gameRes.get("bottomColor"))) {
            tvSwitch?.setTextColor(StringUtils.str2Hex(gameRes["bottomColor"]).toInt())
            tvProblem.setTextColor(StringUtils.str2Hex(gameRes["bottomColor"]).toInt())
        }
        return rl
    }

    /**
     * Reads the countdown colors from config each time it is called, so config changes apply to
     * the next countdown.
     */
    fun startTime() {
        val gameRes =
            MDKConfig.getInstance()
                .getCurrentGameResource(AccountVerifyLayout::class.java.name)
        // A missing key leaves the color at 0, which is passed to startTiming unchanged.
        var codeShowColor = 0
        var codeTimerColor = 0
        if (!TextUtils.isEmpty(gameRes.get("codeShowColor"))) {
            codeShowColor = StringUtils.str2Hex(gameRes["codeShowColor"]).toInt()
        }
        if (!TextUtils.isEmpty(gameRes["codeTimeColor"])) {
            codeTimerColor = StringUtils.str2Hex(gameRes["codeTimeColor"]).toInt()
        }
        captchaInput?.startTiming(codeTimerColor, codeShowColor)
    }
}

/*
 * Builds an email verification screen: a notice line, a line naming the address the code was sent
 * to, a code input with a send-code link, and a finish button. getContentView expects the address
 * as exts[0], and the constructor hands the email to SimpleLayout. The send-code link asks the
 * ActionListener for a code through onCaptcha. onEnterGame is called either by the button or by
 * the keyboard's finish action when exactly six characters are entered. startTiming focuses the
 * field, starts its countdown in configured colors and hides the keyboard.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools

/**
 * 验证邮箱界面
 */
class VerifyEmailLayout(context: Context, email: String, back: Boolean = false) : SimpleLayout(context, false, back, -2, email) {

    /**
     * Null until getContentView runs; calls made through ?. before then are skipped.
     */
    private var mLlCode: InputLayout? = null
    private var mListener: ActionListener? = null

    override fun getContentView(vararg exts: Any?): View {
        val config = MDKConfig.getInstance()
        val gameResource = config.getCurrentGameResource(VerifyEmailLayout::class.java.name)

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(-1, -1)
        layoutParams.leftMargin = getPx(40)
        layoutParams.rightMargin = getPx(40)
        layoutParams.topMargin = getPx(10)
        layoutParams.bottomMargin = getPx(40)
        linearLayout.layoutParams = layoutParams

        val tips = TextView(context)
        // A non-empty noticeColor overrides the built-in text color.
        tips.setTextColor(
            if (!TextUtils.isEmpty(gameResource["noticeColor"])) StringUtils.str2Hex(gameResource["noticeColor"]).toInt() else -10066330
        )

        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_22).toFloat())
        tips.text = MDKTools.getString("login_bind_mobile_verify_mail")
        linearLayout.addView(tips)

        val sendTo = TextView(context)
        sendTo.setTextColor(-6710887)
        sendTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_22).toFloat())
        // exts[0] must be the email String; an empty exts throws ArrayIndexOutOfBoundsException,
        // and a value of another type fails the cast.
        val format = String.format(MDKTools.getString("tips_mail_capture"), exts[0] as String)
        sendTo.text = format
        val toLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        toLayoutParams.setMargins(0, getPx(20), 0, 0)
        sendTo.layoutParams = toLayoutParams
        linearLayout.addView(sendTo)

        mLlCode = InputLayout(context, 2, MDKTools.getString("captcha_mail_empty"))
        linearLayout.addView(mLlCode)

        (mLlCode?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.getDesignPx(context, 20f)
        mLlCode?.requestLayout()

        mLlCode?.setCodeClickListener { mListener?.onCaptcha() }
        // Auto-submit happens only at length 6: finishing with 12345 does nothing, while 123456
        // calls onEnterGame.
        mLlCode?.setFinishInputListener { _, _, _ ->
            if (mLlCode?.text?.length == 6) {
                mListener?.onEnterGame(mLlCode?.text)
            }

            false
        }
        // Once the countdown ends the code link is made clickable again, so another code can be
        // requested.
        mLlCode?.setTimeFinishListener(object : InputLayout.OnTimeFinishListener {
            override fun onFinish() {
                mLlCode?.tvCode?.isClickable = true
            }
        })
        // Built-in color first, then replaced by codeShowColor when that key is non-empty.
        mLlCode?.tvCode?.setTextColor(-0xff3c01)
        if (!TextUtils.isEmpty(gameResource["codeShowColor"])) {
            mLlCode?.tvCode?.setTextColor(StringUtils.str2Hex(gameResource["codeShowColor"]).toInt())
        }
        // Clickable from the start, so the first code can be requested.
        mLlCode?.tvCode?.isClickable = true

        val btn = MainStyleButton(context)
        val btnLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(-1, ScreenUtils.getDesignPx(context, 78f))
        btnLayoutParams.topMargin = getPx(40)
        btn.layoutParams = btnLayoutParams
        // Unlike the finish action, the button submits whatever text is present, of any length.
        btn.setOnClickListener { mListener?.onEnterGame(mLlCode?.text) }
        btn.text = MDKTools.getString("verify_finish")
        linearLayout.addView(btn)

        return linearLayout
    }

    fun startTiming() {
        mLlCode?.requestFocus()
        val config = MDKConfig.getInstance()
        val gameResource = config.getCurrentGameResource(VerifyEmailLayout::class.java.name)

        // The colors are re-read from config on every call; a missing key leaves 0, which is
        // passed on to startTiming unchanged.
        var bottomShowColor = 0
        if (!TextUtils.isEmpty(gameResource["codeShowColor"])) {
            bottomShowColor = StringUtils.str2Hex(gameResource["codeShowColor"]).toInt()
        }
        var topShowColor = 0
        if (!TextUtils.isEmpty(gameResource["codeTimeColor"])) {
            topShowColor = StringUtils.str2Hex(gameResource["codeTimeColor"]).toInt()
        }
        mLlCode?.startTiming(topShowColor, bottomShowColor)
        // 隐藏键盘
        Tools.hideKeyboard(context as Activity)
    }

    fun setListener(listener: ActionListener) {
        this.mListener = listener
    }

    /**
     * onEnterGame receives the raw field text, which may be null or of any length when it comes
     * from the button.
     */
    interface ActionListener {
        fun onEnterGame(captcha: String?)
        fun onCaptcha()
    }
}

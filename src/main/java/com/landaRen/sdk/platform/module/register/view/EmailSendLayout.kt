/*
 * Builds a vertical sign-in form: a notice line, an email input with a send-code control, and a
 * main button, all created in getContentView. Taps on the send-code control and the end of email
 * entry are forwarded to the Action callback, and the main button uses whatever listener
 * setMainStyleListener supplies. The view fields stay null until getContentView runs, so earlier
 * calls on them are skipped by the safe calls. Colours from MDKConfig's resource map, keyed by
 * this class's name, override the built-in defaults here and in startTiming.
 */
package com.landaRen.sdk.platform.module.register.view

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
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
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener

/**
 * smallHeight picks the height given to SimpleLayout: ScreenUtils.getSmallHeight when true,
 * otherwise getLayoutHeight.
 */
class EmailSendLayout(context: Context, smallHeight: Boolean = true) : SimpleLayout(context, false, true, if (smallHeight) ScreenUtils.getSmallHeight(context) else ScreenUtils.getLayoutHeight(context)) {
    var tvNotice: TextView? = null
    var emailInput: InputLayout? = null
    var btMainStyle: MainStyleButton? = null
    /**
     * While null, the send-code and input-finished events are dropped.
     */
    var action: Action? = null

    interface Action {
        fun sendCode()
        fun inputFinish(text: String?)
    }

    override fun getContentView(vararg exts: Any): View {
        val ll = LinearLayout(context)
        ll.orientation = LinearLayout.VERTICAL
        val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        param.leftMargin = getPx(40)
        param.rightMargin = getPx(40)
        param.topMargin = getPx(10)
        ll.layoutParams = param
        tvNotice = TextView(context)
        val tvParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvNotice?.layoutParams = tvParams
        tvNotice?.setTextColor(-0x99999a)
        tvNotice?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_22).toFloat())
        ll.addView(tvNotice)
        val res = MDKConfig.getInstance().getCurrentGameResource(EmailSendLayout::class.java.name)
        // The configured colour replaces the default only when the key holds non-empty text, and
        // str2Hex's result is turned into an Int for setTextColor.
        if (!TextUtils.isEmpty(res["noticeColor"])) {
            tvNotice?.setTextColor(StringUtils.str2Hex(res["noticeColor"]).toInt())
        }
        val content = MDKTools.getString("captcha_mail_empty")
        emailInput = InputLayout(context, 2, content)
        emailInput?.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        emailInput?.setFinishInputListener(object : TimeEditorActionListener() {
            override fun onSingleEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false means the editor action is not reported as consumed.
                action?.inputFinish(emailInput?.text)
                return false
            }
        })
        // The input's existing params are cast to LinearLayout.LayoutParams and changed in place,
        // so the top margin applies once it is added to ll. Null params throw here, and any other
        // params type fails the cast.
        val lp = (emailInput?.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.widget.LinearLayout.LayoutParams")) as LinearLayout.LayoutParams
        lp.topMargin = getPx(32)
        emailInput?.tvCode?.setTextColor(-0xff3c01)
        if (!TextUtils.isEmpty(res["codeShowColor"])) {
            emailInput?.tvCode?.setTextColor(StringUtils.str2Hex(res["codeShowColor"]).toInt())
        }
        // Clicks on tvCode are enabled so the code listener can call sendCode.
        emailInput?.tvCode?.isClickable = true
        emailInput?.setCodeClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                action?.sendCode()
            }
        })
        ll.addView(emailInput)
        btMainStyle = MainStyleButton(context)
        val btParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 78f))
        btParams.topMargin = getPx(40)
        btMainStyle?.layoutParams = btParams
        ll.addView(btMainStyle)
        btMainStyle?.setText(MDKTools.getString("register_login"))
        return ll
    }


    fun setMainStyleListener(listener: View.OnClickListener) {
        btMainStyle?.setOnClickListener(listener)
    }

    /**
     * Empty text returns at once and leaves the previous notice on screen.
     */
    fun setNoticeText(text: String, changeHeight: Boolean = false) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        tvNotice?.text = text
        // A notice that wraps onto two or more lines needs a taller background
        if(changeHeight) tvNotice?.post(object : Runnable {
            // Posting waits until the new text has been laid out, so lineCount counts wrapped
            // lines. With a layout height of 1000 px, two or more lines set the background to 1000
            // * 9 / 10 = 900 px.
            override fun run() {
                if(tvNotice?.lineCount!! >= 2) setBgHeight(ScreenUtils.getLayoutHeight(context) * 9 / 10)
            }
        })
        tvNotice?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the split text is applied once. Otherwise
                // the layout pass that the new text triggers would rerun it.
                tvNotice?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                tvNotice?.text = StringUtils.autoSplitText(tvNotice)
            }
        })
    }

    fun startTiming() {
        emailInput?.requestFocus()
        val mRes: Map<String, String> = MDKConfig.getInstance().getCurrentGameResource(EmailSendLayout::class.java.name)
        // A missing key passes 0 to InputLayout.startTiming in place of a colour.
        val showColor = if (mRes.containsKey("codeShowColor")) StringUtils.str2Hex(mRes["codeShowColor"]).toInt() else 0
        val timeColor = if (mRes.containsKey("codeTimeColor")) StringUtils.str2Hex(mRes["codeTimeColor"]).toInt() else 0
        emailInput?.startTiming(timeColor, showColor)
        // The cast requires an Activity context and throws ClassCastException for any other kind.
        Tools.hideKeyboard(context as Activity)
    }

}

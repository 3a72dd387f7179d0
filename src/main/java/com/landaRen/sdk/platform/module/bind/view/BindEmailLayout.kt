/*
 * Builds the vertical form for binding an email: a notice line, an optional captcha row, one text
 * field, a main button and, in one case, a clickable text link. getContentView reads an english
 * flag from exts[0] and a mode from exts[1], then branches on the TYPE_ constants to pick hints,
 * input types and button text. Colors come from the per-class resource map in MDKConfig when a key
 * is set, otherwise from fixed literals. The setters and startTiming reach views that
 * getContentView creates, so they do nothing before it has run.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener

/**
 * The height passed to SimpleLayout is WRAP_CONTENT, and the body comes from the getContentView
 * override.
 */
class BindEmailLayout(context: Context, typeParams: Int, isLogin: Boolean = true, smallHeight: Boolean = true) : SimpleLayout(
    context, false, true, LinearLayout.LayoutParams.WRAP_CONTENT, isLogin, typeParams) {

    /**
     * Stays -1 until getContentView runs, so it matches none of the TYPE_ constants before then.
     */
    var type = -1//邮箱类型

    var tvNotice:TextView? = null
    var emailInput:InputLayout? = null
    var sendCaptchaInput:InputLayout? = null
    var btMainStyle:MainStyleButton? = null
    var tvBind:TextView? = null
    /**
     * Null-checked at every use, so captcha clicks and editor-finish events are dropped while it
     * is unset.
     */
    var action: Action? = null
    /**
     * exts[0] must be a Boolean and exts[1] an Int; otherwise the casts throw.
     */
    override fun getContentView(vararg exts:Any?): View {
        type = exts[1] as Int
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL

        val llLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        llLayoutParams.leftMargin = getPx(40)
        llLayoutParams.rightMargin = getPx(40)
        llLayoutParams.topMargin = getPx(10)
        llLayoutParams.bottomMargin = getPx(40)
        linearLayout.layoutParams = llLayoutParams

        tvNotice = TextView(context)
        val tvNoticeParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tvNotice!!.layoutParams = tvNoticeParams
        val stringStringMap = MDKConfig.getInstance().getCurrentGameResource(
            BindEmailLayout::class.java.name)
        // A configured color string goes through StringUtils.str2Hex and toInt; -0x99999a is the
        // signed Int form of ARGB 0xFF666666.
        if(!TextUtils.isEmpty(stringStringMap["noticeColor"])){
            tvNotice!!.setTextColor(StringUtils.str2Hex(stringStringMap["noticeColor"]).toInt())
        }else{
            tvNotice!!.setTextColor(-0x99999a)
        }
        tvNotice!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_22).toFloat())
        linearLayout.addView(tvNotice)

        val english = exts[0] as Boolean
        // The captcha row exists only in single-password mode, with email captcha enabled in the
        // init config and english false; in every other case sendCaptchaInput stays null.
        if (type == TYPE_EMAIL_SINGLE_PASSWORD) {
            if (MDKConfig.getInstance().initConfig.enableEmailCaptcha && !english) {
                sendCaptchaInput = InputLayout(
                    context, 2,
                    MDKTools.getString( "captcha_mail_empty"))
                (sendCaptchaInput?.layoutParams as LinearLayout.LayoutParams).topMargin =
                    getPx(20)
                linearLayout.addView(sendCaptchaInput)

                // A fixed color is set first and replaced only when codeShowColor is non-empty.
                sendCaptchaInput?.getTvCode()?.setTextColor(-0xff3c01)
                val stringStringMap1 =
                    MDKConfig.getInstance().getCurrentGameResource(
                        BindEmailLayout::class.java.name)
                if (!TextUtils.isEmpty(stringStringMap1["codeShowColor"])) {
                    sendCaptchaInput?.getTvCode()?.setTextColor(
                        StringUtils.str2Hex(stringStringMap1["codeShowColor"]).toInt())
                }
                sendCaptchaInput?.getTvCode()?.isClickable = true
                // Tapping the code text asks the Action to send a code; the layout itself starts
                // no countdown here.
                sendCaptchaInput?.setCodeClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        action?.sendCode()
                    }

                })
            }
        }

        var strEmailHint = MDKTools.getString("input_mi_email")
        // In single-password mode this field takes a password, so the email hint is swapped out.
        if(type == TYPE_EMAIL_SINGLE_PASSWORD){
            strEmailHint = MDKTools.getString("input_password")
        }

        if (type == TYPE_EMAIL_SINGLE_PASSWORD) {
            // The english flag picks which InputLayout variant is built.
            emailInput = if (english) {
                InputLayout(context, 0, strEmailHint)
            } else {
                InputLayout(context, 4, strEmailHint)
            }
            emailInput?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            try {
                Tools.createTypeface(
                    context,
                    MDKConfig.getInstance().fontsPath
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if(!english){
                // This second call passes only the visible-password variation, without the text
                // class added above.
                emailInput?.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Both branches cap the field at 50 characters.
            emailInput?.setMaxLength(50)
        } else {
            emailInput = InputLayout(
                context, 0,
                strEmailHint)
            emailInput?.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            emailInput?.setMaxLength(50)
        }

        emailInput?.setFinishInputListener(object : TimeEditorActionListener(){
            override fun onSingleEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // The field's current text goes to inputFinish; returning false reports the action
                // as not consumed.
                if(action != null){
                    action!!.inputFinish(emailInput!!.text)
                }

                return false
            }
        })

        (emailInput?.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(32)
        linearLayout.addView(emailInput)

        btMainStyle = MainStyleButton(context)
        // The height is 78 design pixels converted by ScreenUtils for this screen.
        val mainStyleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context,78.0f))
        mainStyleParams.topMargin = getPx(40)
        btMainStyle?.setLayoutParams(mainStyleParams)
        linearLayout.addView(btMainStyle)

        // TYPE_EMAIL and TYPE_EMAIL_DOUBLE_PASSWORD return here, so tvBind is never built and
        // bottomColor is never applied; only TYPE_EMAIL sets the notice, from BindManager's notice
        // key.
        if(type == TYPE_EMAIL){
            tvNotice!!.setText(MDKTools.getString(BindManager.getInstance().notice))
            btMainStyle?.setText(MDKTools.getString("next"))
            return linearLayout
        }else if(BindEmailLayout.TYPE_EMAIL_DOUBLE_PASSWORD == type){
            btMainStyle?.setText(MDKTools.getString("bind"))
            return linearLayout
        }else if(BindEmailLayout.TYPE_EMAIL_SINGLE_PASSWORD == type){
            if(english){
                btMainStyle?.setText(MDKTools.getString("bind"))
            }else{
                btMainStyle?.setText(MDKTools.getString("register_bind"))
            }

        }
        // Reached in single-password mode and for any value that matches no constant; in both
        // cases the link is added only when english is true.
        if(english){
            tvBind = TextView(context)
            val bindParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            val padding = getPx(20)
            tvBind!!.setPadding(padding, padding, padding, padding)
            bindParams.topMargin = getPx(15)
            bindParams.gravity = Gravity.CENTER
            tvBind?.setLayoutParams(bindParams)
            tvBind?.gravity = Gravity.CENTER
            tvBind?.text = MDKTools.getString("forget_pwd")
            tvBind?.setTextColor(-0xff3c01)
            tvBind?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_22).toFloat())
            linearLayout.addView(tvBind)
        }

        // tvBind is null unless the english link was built, so bottomColor is then ignored.
        if (!TextUtils.isEmpty(stringStringMap["bottomColor"])) {
            tvBind?.setTextColor(StringUtils.str2Hex(stringStringMap["bottomColor"]).toInt())
        }
        return linearLayout
    }

    /**
     * Has an effect only when the english link exists; otherwise the listener is dropped.
     */
    fun setFindPwdListener(listener: View.OnClickListener) {
        if(tvBind != null){
            tvBind!!.setOnClickListener(listener)
        }
    }


    /**
     * The caller's listener is wrapped in a TimeClickListener and called from onSingleClick; each
     * call replaces the listener set before it.
     */
    fun setMainStyleListener(listener: View.OnClickListener){
        btMainStyle?.setOnClickListener(object : TimeClickListener(){
            override fun onSingleClick(v: View?) {
                listener.onClick(v)
            }

        })
    }

    /**
     * Empty text returns early and keeps the current notice.
     */
    fun setNoticeText(text:String,changeHeight:Boolean = false){
        if(TextUtils.isEmpty(text)){
            return
        }
        tvNotice?.text = text

        // This one-shot listener removes itself on the first global layout, then reformats the
        // text through autoSplitText once the view has been laid out.
        tvNotice?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                tvNotice?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                tvNotice?.text = StringUtils.autoSplitText(tvNotice)
            }

        })
    }

    /**
     * Focuses the captcha field, reads the code and timer colors, starts the field's countdown and
     * hides the keyboard; context must be an Activity or the cast throws.
     */
    fun startTiming(){
        sendCaptchaInput?.requestFocus()
        val stringStringMap =
            MDKConfig.getInstance().getCurrentGameResource(
                BindEmailLayout::class.java.name)
        // containsKey, not an emptiness check, decides here: a missing key passes 0, while a key
        // with an empty value still goes through str2Hex.
        val textColor = if(stringStringMap.containsKey("codeShowColor")){
            StringUtils.str2Hex(stringStringMap.get("codeShowColor")).toInt()
        }else{
            0
        }

        val showTimeColor = if(stringStringMap.containsKey("codeTimeColor")){
            StringUtils.str2Hex(stringStringMap.get("codeTimeColor")).toInt()
        }else{
            0
        }
        // Does nothing when no captcha row was built, but the keyboard is still hidden.
        sendCaptchaInput?.startTiming(showTimeColor,textColor)
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * Mode values read from exts[1] in getContentView.
     */
    companion object {
        const val TYPE_EMAIL = 1
        const val TYPE_EMAIL_SINGLE_PASSWORD = 2
        const val TYPE_EMAIL_DOUBLE_PASSWORD = 3
    }

    /**
     * Events the host handles: a tap on the captcha code, and an editor action on the main field.
     */
    interface Action{
        fun sendCode()
        fun inputFinish(text:String?)
    }
}

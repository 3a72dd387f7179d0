/*
 * Builds a phone-binding screen inside the SimpleLayout frame: a title, a phone input, a captcha
 * input with a send-code control, and a confirm button. Each user action puts the current phone
 * (and captcha where needed) into a JSONObject and passes it to getInvocation under a
 * "Login.SafePhone.*" key instead of handling it here. A successful captcha request calls
 * startTiming, which starts the countdown on the captcha field. The phone field's text watcher and
 * the countdown-finish listener together decide when the send-code control is clickable.
 * setPhoneAndCode lets callers prefill both fields after the view is built.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.TimeClickListener
import com.landaRen.support.view.TimeEditorActionListener
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * 输入安全手机号界面
 */
@Suppress("LongParameterList")
class BindSafePhoneLayout(
    context: Context,
    notice: String = "",
    back: Boolean = false,
    bottom: Boolean = true,
    buttonText: String = ""
) : SimpleLayout(context, false, back, false, LinearLayout.LayoutParams.WRAP_CONTENT, notice, bottom, buttonText) {

    /**
     * Both inputs stay null until getContentView runs, which is why every access goes through safe
     * calls.
     */
    private var mLlphone: InputLayout? = null
    private var mLlCode: InputLayout? = null

    /**
     * Adds children to a vertical LinearLayout in display order: title, phone input, captcha
     * input, confirm button. The close and back handlers are also attached here, so they take
     * effect only once this has run.
     */
    override fun getContentView(vararg exts: Any?): View {
        val rootView = LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        TextView(context).also {
            it.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
            it.text = MDKTools.getString("login_bind_mobile")
            rootView.addView(it)
        }

        mLlphone = InputLayout(
            context,
            1,
            MDKTools.getString("input_phone_number_bind"),
            6
        ).also {
            it.setFinishInputListener(object : TimeEditorActionListener() {
                override fun onSingleEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // A keyboard action on a phone of exactly 11 characters requests a captcha,
                    // the same call the send-code control makes. Any other length does nothing.
                    if (v?.text?.length == 11) {
                        JSONObject().apply {
                            put("phone", mLlphone?.getText())
                            getInvocation("Login.SafePhone.GetCaptchaButton")
                                .invoke(this, object : INormalCallback {
                                    override fun onSuccess(message: String) {
                                        startTiming()
                                    }

                                    override fun onFailed(code: Int, e: Exception) {

                                    }
                                })
                        }
                    }
                    // Returning false leaves the editor action unconsumed, so the default handling
                    // of the keyboard action still runs.
                    return false
                }
            })
        }
        (mLlphone?.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(24)
        mLlphone?.setInputListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // While the countdown runs, the control is left as it is. Otherwise it is highlighted
            // and clickable only at exactly 11 characters. For example, deleting one digit from an
            // 11-digit number greys it out and makes it unclickable.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //倒计时中不改变验证码按钮状态
                if (mLlCode?.isOnTime!!) {
                    return
                }
                if (!TextUtils.isEmpty(s) && s.length == 11) {
                    mLlCode?.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
                    mLlCode?.tvCode?.isClickable = true
                } else {
                    mLlCode?.tvCode?.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_DEFAULT)
                    mLlCode?.tvCode?.isClickable = false
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        rootView.addView(mLlphone)

        mLlCode = InputLayout(
            context,
            2,
            MDKTools.getString("input_code_number")
        )
        rootView.addView(mLlCode)
        (mLlCode?.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.getDesignPx(context, 20f)
        // Requests a new layout pass so the top margin changed just above is applied.
        mLlCode?.requestLayout()
        // Sends the phone text without checking its length. Only the clickability rules elsewhere
        // limit this to 11-character numbers.
        mLlCode?.setCodeClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                JSONObject().apply {
                    put("phone", mLlphone?.getText())
                    getInvocation("Login.SafePhone.GetCaptchaButton")
                        .invoke(this, object : INormalCallback {
                            override fun onSuccess(message: String) {
                                startTiming()
                            }

                            override fun onFailed(code: Int, e: Exception) {

                            }
                        })
                }
            }
        })
        mLlCode?.setFinishInputListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only a 6-character captcha triggers verification from the keyboard. The callback
                // is null, so the result is not handled in this class.
                if (mLlCode?.getText()?.length == 6) {
                    JSONObject().apply {
                        put("phone", mLlphone?.getText())
                        put("captcha", mLlCode?.getText())
                        getInvocation("Login.SafePhone.VerifyButton")
                            .invoke(this, null)
                    }
                }
                return false
            }
        })

        // When the countdown ends, the control becomes clickable again only if the phone still has
        // 11 characters. Its text color is not changed here.
        mLlCode?.setTimeFinishListener(object : InputLayout.OnTimeFinishListener {
            override fun onFinish() {
                if (!TextUtils.isEmpty(mLlphone?.getText()) && mLlphone != null && mLlphone?.getText()?.length == 11) {
                    mLlCode?.tvCode?.isClickable = true
                }
            }
        })

        //初始状态时无法点击
        mLlCode?.tvCode?.isClickable = false

        // Its height and top margin are set explicitly on fresh LayoutParams, unlike the inputs,
        // whose existing params are adjusted instead.
        MainStyleButton(context).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (ScreenUtils.getDesignPx(context, 78f))).also { lp ->
                lp.topMargin = getPx(24)
            }
            // Sends both fields as they stand, with no length checks, to the same VerifyButton key
            // as the captcha field's keyboard action.
            it.setOnClickListener {
                JSONObject().apply {
                    put("phone", mLlphone?.getText())
                    put("captcha", mLlCode?.getText())
                    getInvocation("Login.SafePhone.VerifyButton")
                        .invoke(this, null)
                }
            }
            it.text = MDKTools.getString("enter_game")
            rootView.addView(it)
        }

        // Close and back each forward an empty JSONObject and no callback.
        super.setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getInvocation("Login.SafePhone.CloseButton")
                    .invoke(JSONObject(), null)
            }
        })
        super.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getInvocation("Login.SafePhone.BackButton")
                    .invoke(JSONObject(), null)
            }
        })
        return rootView
    }

    /**
     * Uses "Login.SafePhone", the same prefix that every invocation key in this class builds on.
     */
    override fun getElementsManager(): IElementsManager {
        return ReplaceableUIManager.getInterfaceEvent("Login.SafePhone")
            .elementsManager()
    }

    /**
     * Fills both fields and moves focus to the captcha input. The code may be null and is passed
     * straight to setText.
     */
    fun setPhoneAndCode(phone: String, code: String?) {
        mLlphone?.setText(phone)
        mLlCode?.setText(code)
        mLlCode?.requestFocus()
    }

    /**
     * Focuses the captcha field, starts its countdown, then hides the keyboard. The cast throws
     * ClassCastException if context is not an Activity.
     */
    fun startTiming() {
        mLlCode?.requestFocus()
        mLlCode?.startTiming()
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * 行为监听（点击了进入游戏、验证码登录）
     */
    interface ActionListener {
        /**
         * Receives the entered phone and captcha on confirm. Both may be null.
         */
        fun onEnterGame(phone: String?, code: String?)
        /**
         * Receives the phone for a captcha request. It may be null.
         */
        fun onCaptcha(phone: String?)
    }
}

/*
 * Builds a guest phone-binding form with a phone field, a captcha field with a countdown, a bind
 * button and a close handler. Each user action builds a JSONObject and passes it to an invocation
 * named "Login.PhoneBind.*" from getInvocation. A successful captcha reply is read as the
 * countdown length. The two input fields are created only in getContentView, so the public methods
 * before then do nothing, because every access uses a safe call. Each method first checks m__m
 * with its own index (0 to 4), and if m__m redirects that index, the body does not run.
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
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import org.json.JSONObject

class GuestBindPhoneLayout(
    context: Context,
    notice: String = "",
    back: Boolean = false,
    bottom: Boolean = true,
    buttonText: String = ""
) : SimpleLayout(
    context,
    false,
    back,
    true,
    -2,
    notice,
    bottom,
    buttonText
) {

    companion object {
        // Patch hook; when set, calls are redirected to it
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Phone input, null until getContentView builds it.
     */
    private var mLlphone: InputLayout? = null
    /**
     * Captcha input that also owns the code button (tvCode) and the countdown state (isOnTime).
     */
    private var mLlCode: InputLayout? = null


    override fun getContentView(vararg exts: Any?): View {
        // If the hook takes over, its result is returned as the view and none of the listeners
        // below are attached.
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3, this, arrayOf<Any>(exts)) as View
        }
        val llContainer = LinearLayout(context)
        llContainer.apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -1)
        }
        val noticeTip = TextView(context).apply {
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
            text = MDKTools.getString("guest_bind_phone_notice")
        }
        llContainer.addView(noticeTip)
        mLlphone = InputLayout(context, 1, MDKTools.getString("input_phone_number_bind"), 6)
        mLlphone?.setFinishInputListener(object : TimeEditorActionListener() {

            override fun onSingleEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only a phone of exactly 11 characters requests a captcha; returning false at the
                // end still lets the editor action be handled further.
                if (v?.text?.let { it.length == 11 } == true) {
                    val invocation = getInvocation("Login.PhoneBind.GetCaptchaButton")
                    val request = JSONObject()
                    request.put("phone", mLlphone?.text)
                    invocation.invoke(request, object : INormalCallback {
                        override fun onSuccess(message: String) {
                            // The reply text is used as countdown seconds: "45" gives 45, while a
                            // non-numeric reply such as "ok" falls back to 60.
                            val msg = try {
                                message.toInt()
                            } catch (e: Exception) {
                                60
                            }
                            startTiming(msg)
                        }

                        // Failures are ignored, so no countdown starts and the button state stays
                        // as it was.
                        override fun onFailed(code: Int, e: Exception) {
                        }
                    })
                }
                return false
            }
        })
        mLlphone?.setInputListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // During a countdown the button state is left to InputLayout. mLlCode is assigned
                // later in this method, before the view is returned, so the !! holds once typing
                // is possible.
                if (mLlCode?.isOnTime!!) return
                // Exactly 11 characters enables the code button; 10 or 12 characters disable it
                // and restore the default color.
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
        (mLlphone?.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(24)
        llContainer.addView(mLlphone)
        mLlCode = InputLayout(context, 2, MDKTools.getString("input_code_number"))
        llContainer.addView(mLlCode)
        (mLlCode?.layoutParams as LinearLayout.LayoutParams).topMargin =
            ScreenUtils.getDesignPx(context, 16f)
        // The margin was changed after addView, so a new layout pass is requested to apply it.
        mLlCode?.requestLayout()
        mLlCode?.setCodeClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View?) {
                // There is no length check here; clicks are gated only by tvCode being clickable,
                // which the phone watcher grants for 11 characters.
                val invocation = getInvocation("Login.PhoneBind.GetCaptchaButton")
                val request = JSONObject()
                request.put("phone", mLlphone?.text)
                invocation.invoke(request, object : INormalCallback {

                    override fun onSuccess(message: String) {
                        val msg = try {
                            message.toInt()
                        } catch (e: Exception) {
                            60
                        }
                        startTiming(msg)
                    }

                    override fun onFailed(code: Int, e: Exception) {
                    }
                })
            }
        })
        mLlCode?.setFinishInputListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A 6-character code sends the bind request with both fields; the null callback
                // means the result is not handled here.
                if (mLlCode?.getText()?.let { it.length == 6 } == true) {
                    val invocation = getInvocation("Login.PhoneBind.BindButton")
                    val request = JSONObject()
                    request.put("phone", mLlphone?.text)
                    request.put("captcha", mLlCode?.text)
                    invocation.invoke(request, null)
                }
                return false
            }
        })
        // When the countdown ends, the button becomes clickable again only if the phone still has
        // 11 characters. Unlike the watcher, this does not change the text color.
        mLlCode?.setTimeFinishListener(object : InputLayout.OnTimeFinishListener {
            override fun onFinish() {
                if (!TextUtils.isEmpty(mLlphone?.text)) {
                    if (mLlphone?.text?.let { it.length == 11 } == true) mLlCode?.tvCode?.isClickable = true
                }
            }
        })
        // The button starts disabled until the phone field reaches 11 characters.
        mLlCode?.tvCode?.isClickable = false
        val mainStyleButton = MainStyleButton(context)
        val layoutParam = LinearLayout.LayoutParams(-1, ScreenUtils.getDesignPx(context, 78f))
        layoutParam.topMargin = getPx(24)
        mainStyleButton.layoutParams = layoutParam
        mainStyleButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the editor action, the button sends the bind request without checking the
                // length of either field.
                val invocation = getInvocation("Login.PhoneBind.BindButton")
                val request = JSONObject()
                request.put("phone", mLlphone?.text)
                request.put("captcha", mLlCode?.text)
                invocation.invoke(request, null)
            }
        })
        mainStyleButton.text = MDKTools.getString("bind")
        llContainer.addView(mainStyleButton)
        // Closing sends an empty request object.
        setCloseOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val invocation = getInvocation("Login.PhoneBind.CloseButton")
                val request = JSONObject()
                invocation.invoke(request, null)
            }
        })
        return llContainer
    }


    override fun getElementsManager(): IElementsManager {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(4, this, EmptyArray.EMPTY) as IElementsManager
        }
        // Without a redirect, the elements come from the "Login.PhoneBind" interface event.
        return ReplaceableUIManager.getInterfaceEvent("Login.PhoneBind").elementsManager()
    }


    /**
     * reset captcha
     */
    fun resetCaptcha() {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, EmptyArray.EMPTY)
            return
        }
        // Clears only the captcha field; the phone field is kept.
        mLlCode?.setText("")
    }


    fun setPhoneAndCode(phone: String, code: String?) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf<Any?>(phone, code))
            return
        }
        // The code may be null and is passed to setText as is. Focus then moves to the captcha
        // field.
        mLlphone?.setText(phone)
        mLlCode?.setText(code)
        mLlCode?.requestFocus()
    }

    /**
     * The default is 60 seconds, which matches the fallback used when a captcha reply is not
     * numeric.
     */
    fun startTiming(delay: Int = 60) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf<Any>(delay))
            return
        }
        mLlCode?.requestFocus()
        mLlCode?.startTiming(delay)
        // The context must be an Activity, otherwise this cast throws.
        Tools.hideKeyboard(context as Activity)
    }

    /**
     * Callback contract for requesting a captcha and entering the game; both phone and captcha may
     * be null.
     */
    interface ActionListener {
        fun onCaptcha(phone: String?)

        fun onEnterGame(phone: String?, captcha: String?)
    }
}

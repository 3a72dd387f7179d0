/*
 * Builds the TapTap account-binding form as a vertical LinearLayout: an account field, a masked
 * password field, a right-aligned forgot-password link and a confirm button. Optional colors, text
 * size and backgrounds come from the game resource map that MDKConfig holds under this class's
 * name. That map is read into gameResource before any field is styled. The password field's
 * finish-input action and the confirm button both pass the current account and password text to
 * onBind, and the link calls onForgetPwd. The listener is looked up only when an action fires, so
 * setBindListener may be called before or after the view is built.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.content.Context
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools

/**
 * TapTap账号绑定账号界面
 */
class TaptapBindAccountLayout(context: Context) : SimpleLayout(context, false, true, false, -2) {

    /**
     * Created in getContentView; being lateinit, reading them before the content view is built
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mIlAccount: InputLayout
    private lateinit var mIlPassword: InputLayout
    private var listener: OnClickListener? = null
    /**
     * Per-class style overrides such as inputHintColor or bindConfirmColor; null when the config
     * has no entry for this class, in which case setInputGameRes does nothing and the other
     * overrides keep their defaults.
     */
    private var gameResource: Map<String, String>? = null

    override fun getContentView(): View {
        val config = MDKConfig.getInstance()
        // Must come first: setInputGameRes, createForgetPwd and the color block below all read
        // this field.
        gameResource = config.gameResource[TaptapBindAccountLayout::class.java.name] as Map<String, String>?
        // 先设置一个默认背景
        val drawable = DrawableUtils.getDrawable(context, Icon.getIconPath("bg.png"), ScreenUtils.getLayoutWidth(context), ScreenUtils.getLayoutHeight(context))
        if (drawable != null) {
            // The image goes on the parent container rather than the returned content, and is
            // skipped when it cannot be loaded.
            parent.background = drawable
        }

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val width: Int = this.getPx(40)
        val height: Int = this.getPx(10)
        val bottomMargin: Int = this.getPx(40)
        // MATCH_PARENT width and WRAP_CONTENT height, with 40, 10 and 40 design units of side, top
        // and bottom margin converted by getPx.
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(-1, -2)
        layoutParams.leftMargin = width
        layoutParams.rightMargin = width
        layoutParams.topMargin = height
        layoutParams.bottomMargin = bottomMargin
        linearLayout.layoutParams = layoutParams
        mIlAccount = InputLayout(context, 0, MDKTools.getString("input_account"))
        mIlAccount.setMaxLength(50)
        mIlAccount.setInputType(32)
        linearLayout.addView(mIlAccount)
        setInputGameRes(mIlAccount)
        mIlPassword = InputLayout(context, 0, MDKTools.getString("input_password"))
        mIlPassword.setMaxLength(50)
        // Errors from typeface creation are only logged, so a bad fonts path does not stop the
        // form from being built.
        try {
            Tools.createTypeface(context, MDKConfig.getInstance().fontsPath)
        } catch (e: Exception) {
            LogUtils.d("getContentView", e)
        }
        // The keyboard's finish action on the password field submits exactly like the confirm
        // button.
        mIlPassword.setFinishInputListener { _, _, _ ->
            listener?.onBind(mIlAccount.text, mIlPassword.text)
            false
        }
        (mIlPassword.layoutParams as LinearLayout.LayoutParams).topMargin = ScreenUtils.getDesignPx(context, 20f)
        mIlPassword.requestLayout()
        mIlPassword.input.transformationMethod = PasswordTransformationMethod.getInstance()
        linearLayout.addView(mIlPassword)
        setInputGameRes(mIlPassword)
        linearLayout.addView(this.createCenterView())
        val btn: Button = createConfirmButton()
        linearLayout.addView(btn)
        // Colors are hex strings turned into ints by str2Hex; a missing or empty key keeps the
        // button's and fields' defaults.
        gameResource?.let {
            var color = it["bindConfirmColor"]
            if (!TextUtils.isEmpty(color)) {
                val textColor = StringUtils.str2Hex(color)
                btn.setTextColor(textColor.toInt())
            }
            // One cursor color is applied to both fields.
            color = it["cursorColor"]
            if (!TextUtils.isEmpty(color)) {
                mIlAccount.setCursorColor(StringUtils.str2Hex(color).toInt())
                mIlPassword.setCursorColor(StringUtils.str2Hex(color).toInt())
            }
        }
        return linearLayout
    }

    /**
     * Styles one field right after it is added; with no resource map nothing happens, not even the
     * default input background or clear icon.
     */
    private fun setInputGameRes(inputLayout: InputLayout) {
        gameResource?.let {
            // 先设置默认值
            val drawable = DrawableUtils.getDrawable(context, Icon.getIconPath("input_bg.png"))
            drawable?.let { inputLayout.background = it }

            var color = it.get("inputHintColor")
            if (!TextUtils.isEmpty(color)) {
                val textColor = StringUtils.str2Hex(color)
                inputLayout.setHintColor(textColor.toInt())
            }
            color = it.get("inputTextColor")
            if (!TextUtils.isEmpty(color)) {
                inputLayout.setTextColor(StringUtils.str2Hex(color).toInt())
            }
            // The size is a count of design units, parsed with toInt and scaled by getPx, so a
            // non-numeric value throws NumberFormatException.
            it.get("inputTextSize")?.let {
                if (!TextUtils.isEmpty(it)) {
                    inputLayout.setTextSize(getPx(it.toInt()))
                }
            }

            inputLayout.setClearImage(Icon.getIconPath("sdk/image/mdk/normal/clear.png"))
        }
    }

    /**
     * 右对齐的忘记密码入口
     */
    private fun createCenterView(): View {
        val tvNoCaptcha = createForgetPwd()
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.RIGHT
        tvNoCaptcha.layoutParams = params
        return tvNoCaptcha
    }

    /**
     * 忘记密码
     */
    private fun createForgetPwd(): TextView {
        val textView = TextView(context)
        textView.setBackgroundColor(0xFFFFFF)
        textView.text = MDKTools.getString("forget_pwd")
        val tbt: Int = this.getPx(15)
        val tbb: Int = this.getPx(15)
        textView.setPadding(0, tbt, 0, tbb)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, 24f).toFloat())
        // Uses forgetPwdColor when the map has that key, otherwise the built-in default color.
        val color = if (gameResource != null) {
            if (gameResource!!["forgetPwdColor"] != null) StringUtils.str2Hex(gameResource!!["forgetPwdColor"]).toInt() else -0xff4d01
        } else {
            -0xff4d01
        }
        textView.setTextColor(color)
        // Tapping the link only reports onForgetPwd; navigation is left to the listener.
        textView.setOnClickListener {
            listener?.onForgetPwd()
        }
        return textView
    }

    /**
     * 登录按钮
     */
    private fun createConfirmButton(): MainStyleButton {
        val confirmBtn = MainStyleButton(context)
        // Full width and 80 design units tall.
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(-1, this.getPx(80))
        layoutParams.topMargin = ScreenUtils.getDesignPx(context, 36f)
        confirmBtn.layoutParams = layoutParams
        confirmBtn.text = MDKTools.getString("taptap_bind_confirm")
        // Same callback as the password field's finish action; no validation happens here, so
        // empty text is passed through as-is.
        confirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onBind(mIlAccount.text, mIlPassword.text)
            }
        })
        val drawable = DrawableUtils.getDrawable(context, Icon.getIconPath("btn.png"))
        if (drawable != null) {
            confirmBtn.setBackgroundDrawable(drawable)
        }
        return confirmBtn
    }

    /**
     * Passing null detaches the listener, after which every action does nothing.
     */
    fun setBindListener(listener: OnClickListener?) {
        this.listener = listener
    }

    interface OnClickListener {
        fun onBind(username: String, password: String)
        fun onForgetPwd()
    }
}

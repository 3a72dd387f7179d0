/*
 * Builds a centred column holding a notice and two equal-size buttons, bind and register. Each tap
 * is forwarded to the OnClickListener given through setOnBindClickListener. The calls are
 * null-safe, so taps before a listener is set do nothing.
 */
package com.landaRen.sdk.platform.module.bind.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout

/**
 * The choice shown after a TapTap login with no account: link an existing account or register.
 */
class BindTaptapLayout(context: Context) : SimpleLayout(context, MDKTools.getString("taptap_bind_confirm"), false) {

    /**
     * The two choices the screen offers; each tap reports exactly one of them.
     */
    interface OnClickListener {
        fun onBind()
        fun onRegister()
    }

    private var listener: OnClickListener? = null

    fun setOnBindClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun getContentView(): View {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        val notice = TextView(context)
        notice.text = MDKTools.getString("taptap_tips_phone_bind")
        content.addView(notice)
        val bind = MainStyleButton(context)
        bind.text = MDKTools.getString("tips_bind_account")
        bind.setOnClickListener { listener?.onBind() }
        // Both buttons get the same fixed pixel size from getPx; only the top margin differs, 30
        // above bind and 20 above register.
        content.addView(bind, LinearLayout.LayoutParams(getPx(540), getPx(80)).apply { topMargin = getPx(30) })
        val register = MainStyleButton(context)
        register.text = MDKTools.getString("register_now")
        register.setOnClickListener { listener?.onRegister() }
        content.addView(register, LinearLayout.LayoutParams(getPx(540), getPx(80)).apply { topMargin = getPx(20) })
        return content
    }
}

/*
 * Builds the account-selection screen as a vertical column: a SelectView showing an account, a
 * main button whose text comes from enter_game, and a clickable text for another account. The
 * constructor hands account, last login time and icon to SimpleLayout, and getContentView reads
 * them from exts. Clicks on the button and the text call the login and otherUnit properties at
 * click time. The methods that go through selectView act only after getContentView has created it.
 */
package com.landaRen.sdk.platform.module.login.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SelectView
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils

/**
 * Select Layout
 */
class SelectLayout(
    context: Context, private val account: String, private val lastLoginTime: String,
    private val icon: String
) : SimpleLayout(
    context, true, false,
    ScreenUtils.getDesignPx(context, 530F), -1, account, lastLoginTime, icon
) {
    var selectView: SelectView? = null
    /**
     * Both callbacks default to no-ops. The click handlers read these properties when clicked, so
     * the setters still take effect after the content view exists.
     */
    var otherUnit: () -> Unit = {}
    var login: () -> Unit = {}


    override fun getContentView(vararg exts: Any): View {
        val llLayout = LinearLayout(context)
        llLayout.orientation = LinearLayout.VERTICAL
        val llLayoutParams = LinearLayout.LayoutParams(-1, -1)
        llLayoutParams.leftMargin = getPx(40)
        llLayoutParams.rightMargin = getPx(40)
        llLayoutParams.topMargin = getPx(30)
        llLayout.layoutParams = llLayoutParams

        // exts must hold at least three Strings in the order account, last time, icon. Fewer
        // entries or other types throw at these casts.
        val account = exts[0] as String
        val lastTime = exts[1] as String
        val icon = exts[2] as String


        selectView = SelectView(
            context,
            account,
            lastTime,
            icon,
            Icon.getIconPath(Icon.SELECT_DOWN)
        )
        // Uses the same getPx(540) width as the main button below, so the two line up when
        // centered.
        val selectViewParams = LinearLayout.LayoutParams(getSelectWidth(), -2)
        selectViewParams.gravity = Gravity.CENTER_HORIZONTAL
        selectView?.layoutParams = selectViewParams
        llLayout.addView(selectView)


        val btMainStyle = MainStyleButton(context)
        val mainStyleParams = LinearLayout.LayoutParams(
            getPx(540), ScreenUtils.getDesignPx(context, 78F)
        )
        mainStyleParams.topMargin = getPx(40)
        mainStyleParams.gravity = Gravity.CENTER_HORIZONTAL
        btMainStyle.setOnClickListener { login() }
        btMainStyle.layoutParams = mainStyleParams
        btMainStyle.text = MDKTools.getString("enter_game")
        llLayout.addView(btMainStyle)

        val other = TextView(context)
        other.setPadding(getPx(20), getPx(20), getPx(20), getPx(20))
        val b = LinearLayout.LayoutParams(-2, -2)
        b.setMargins(0, getPx(20), 0, 0)
        other.layoutParams = b
        // Gravity is set after the params were assigned. This still applies, because the view
        // keeps this same params object.
        b.gravity = Gravity.CENTER_HORIZONTAL


        other.text = MDKTools.getString("another_account")
        other.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_22).toFloat())
        // This is the default color of the text, replaced below when the config provides
        // otherLoginColor.
        other.setTextColor(-0xff3c01)
        other.setOnClickListener { otherUnit() }


        llLayout.addView(other)

        //Get color from sdkconfig
        val sdkConfigItem =
            MDKConfig.getInstance()
                .getCurrentGameResource(SelectLayout::class.java.name)
        // Here the color config is looked up under this class's full name. An empty or missing
        // otherLoginColor keeps the default color.
        if (!TextUtils.isEmpty(sdkConfigItem["otherLoginColor"])
        ) {
            other.setTextColor(StringUtils.str2Hex(sdkConfigItem["otherLoginColor"]).toInt())
        }

        return llLayout
    }

    fun getSelectWidth() = getPx(540)

    fun setLoginListener(listener: () -> Unit) {
        this.login = listener
    }

    fun setOtherLoginListener(listener: () -> Unit) {
        this.otherUnit = listener
    }

    fun setRightClickListener(listener: (View) -> Unit) {
        // Does nothing if called before getContentView creates selectView.
        selectView?.setOnClickListener(listener)
    }

    /**
     * Update Accoount
     */
    fun update(account: Account?) {
        // A null account, or a null result from any getter, shows an empty string for that field
        // instead of failing.
        selectView?.setContent(
            account?.getTipsAccount(true) ?: "",
            account?.getLoginNotice() ?: "",
            account?.getIcon() ?: ""
        )

    }

    fun changeRightIcon(icon: String) {
        selectView?.changeRightIcon(icon)
    }
}

/*
 * Builds the body of a phone-number login panel. It shows a carrier slogan and a phone number
 * taken from LocalPhoneLoginManager.localPhoneInfo, a login button, an agreement row with a toggle
 * and three linked names, and a link to other login methods. getContentView creates these parts in
 * that vertical order and sends every click to one OnActionListener; clicks made while no listener
 * is set do nothing. The toggle's selected state is the state the methods share: the login button
 * reads it at click time, and isUserAgreementChecked and setAgreementCheck read and write it.
 * Every method first offers its call to m__m under a fixed index and skips its own body when m__m
 * takes it.
 */
package com.landaRen.sdk.platform.module.login.localphone

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.common.view.UserAgreementView
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.TimeClickListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo
import app.runtime.EmptyArray

/**
 * The height passed to SimpleLayout is WRAP_CONTENT, so the panel grows to fit the rows that
 * getContentView adds.
 */
class LocalPhoneLoginLayout(context: Context,back:Boolean) :SimpleLayout(context,back,ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * Null by default. When it is set and isRedirect(i) is true, the method with index i hands its
     * receiver and arguments to invocationDispatch and returns that result instead of running its
     * body. The indices are: setAgreementCheck 0, isUserAgreementChecked 1, setActionListener 2,
     * getContentView 3, createTips 4, createLoginButton 5, initUserAgreementLayout 6,
     * createOtherLoginView 7.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Stays null until createLoginButton runs inside getContentView.
     */
    private var loginButton: MainStyleButton? = null
    /**
     * Every callback reads this through ?., so events that happen before setActionListener, or
     * after it is set to null, are dropped.
     */
    private var listener: OnActionListener? = null

    /**
     * Only initUserAgreementLayout assigns this. Calling isUserAgreementChecked or
     * setAgreementCheck before getContentView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var userAgreementCheck: ImageView

    private fun createLoginButton(mContext: Context, rootLayout: LinearLayout) {
        m__m?.let { mContent ->
            if (mContent.isRedirect(5)) {
                mContent.invocationDispatch(5, this, arrayOf(mContext, rootLayout))
                return
            }
        }

        loginButton = MainStyleButton(mContext)
        // Full width, with a height of 88 and vertical margins of 16; each is converted through
        // getPx.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(88))
        params.setMargins(0, getPx(16), 0, getPx(16))
        loginButton?.layoutParams = params
        loginButton?.text = MDKTools.getString("auth_login")
        loginButton?.textSize = ScreenUtils.getDesignPx(context, Text.SIZE_28).toFloat()
        loginButton?.gravity = Gravity.CENTER
        // The button does not check agreement itself. It forwards the toggle's state at the moment
        // of the click, and the listener decides what to do with it.
        loginButton?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View) {
                listener?.loginClick(userAgreementCheck.isSelected)
            }
        })
        rootLayout.addView(loginButton)
    }


    private fun createOtherLoginView(mContext: Context, rootLayout: LinearLayout) {
        m__m?.let { mContent ->
            if (mContent.isRedirect(7)) {
                mContent.invocationDispatch(7, this, arrayOf(mContext, rootLayout))
                return
            }
        }

        // Added last, so it sits below the agreement row, with a top margin of 40 that separates
        // it from that row.
        val tvOtherLogin = TextView(mContext)
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, getPx(40), 0, 0)
            tvOtherLogin.layoutParams = this
        }
        tvOtherLogin.text = MDKTools.getString("login_other")
        tvOtherLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        tvOtherLogin.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        tvOtherLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.otherLoginClick()
            }
        })
        rootLayout.addView(tvOtherLogin)
    }

    private fun createTips(mContext: Context, rootLayout: LinearLayout, mWhiteInfo: OneKeyLoginInfo?) {
        m__m?.let { mContent ->
            if (mContent.isRedirect(4)) {
                mContent.invocationDispatch(4, this, arrayOf(mContext, rootLayout, mWhiteInfo))
                return
            }
        }

        val loginSlogan = MDKTools.getString("auth_login_slogan")
        // The carrier code picks the name that is formatted into the slogan; for example, "CMCC"
        // formats auth_login_slogan with auth_login_cmcc. Any other code, or null info, gives an
        // empty slogan, but the TextView is still added and keeps its top margin.
        val loginTelecom = when(mWhiteInfo?.telecom) {
            "CUCC" -> StringUtils.safeFormat(loginSlogan, MDKTools.getString("auth_login_cucc"))
            "CMCC" -> StringUtils.safeFormat(loginSlogan, MDKTools.getString("auth_login_cmcc"))
            "CTCC" -> StringUtils.safeFormat(loginSlogan, MDKTools.getString("auth_login_ctcc"))
            else -> ""
        }

        // A missing info object or number gives an empty phone line, not a crash.
        val loginPhoneNumber: String = mWhiteInfo?.number ?: ""
        val sloganLogin = TextView(mContext)
        sloganLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24).toFloat())
        sloganLogin.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        val tvLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        sloganLogin.text = loginTelecom
        tvLp.gravity = Gravity.CENTER_HORIZONTAL
        tvLp.setMargins(0, getPx(16), 0, 0)
        sloganLogin.layoutParams = tvLp
        sloganLogin.gravity = Gravity.CENTER
        rootLayout.addView(sloganLogin)

        val tvLp2: LinearLayout.LayoutParams
        val phone = TextView(mContext)
        phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(40).toFloat())
        phone.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        phone.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tvLp2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tvLp2.gravity = Gravity.CENTER_HORIZONTAL
        tvLp2.setMargins(0, getPx(4), 0, 0)
        phone.layoutParams = tvLp2
        phone.gravity = Gravity.CENTER
        phone.text = loginPhoneNumber
        rootLayout.addView(phone)
    }

    private fun initUserAgreementLayout(mContext: Context, rootLayout: LinearLayout, mWhiteInfo: OneKeyLoginInfo?) {
        m__m?.let { mContent ->
            if (mContent.isRedirect(6)) {
                mContent.invocationDispatch(6, this, arrayOf(mContext, rootLayout, mWhiteInfo))
                return
            }
        }

        //协议布局
        val userAgreementLayout = LinearLayout(mContext)
        val userAgreementLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        userAgreementLayout.layoutParams = userAgreementLayoutParams
        userAgreementLayout.orientation = LinearLayout.HORIZONTAL

        // A new ImageView is created on every build, so a second getContentView call replaces the
        // toggle that the getters and setters use.
        userAgreementCheck = ImageView(mContext)

        val userAgreementCheckParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        userAgreementCheck.layoutParams = userAgreementCheckParams

        userAgreementCheckParams.gravity = Gravity.TOP
        // The top padding of 1 and the TOP gravity line the icon up with the first line of the
        // notice text beside it.
        userAgreementCheck.setPadding(0, getPx(1), getPx(4), getPx(16))

        // Both icons are loaded at 28 by 28 and combined with newSelectedDrawable, so the image
        // shown follows isSelected.
        userAgreementCheck.setImageDrawable(DrawableUtils.newSelectedDrawable(DrawableUtils.getDrawable(mContext, Icon.getIconPath("sdk/img/radiobtn_default.png"), getPx(28), getPx(28)), DrawableUtils.getDrawable(mContext, Icon.getIconPath("sdk/img/radiobtn_pressed.png"), getPx(28), getPx(28))))

        // Tapping the icon only flips isSelected. The listener is not told; the new state is read
        // later by the login button or by isUserAgreementChecked.
        userAgreementCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (userAgreementCheck.isSelected) {
                    userAgreementCheck.isSelected = false
                } else {
                    userAgreementCheck.isSelected = true
                }
            }
        })

        // Each build starts unchecked, whatever state an earlier view had.
        userAgreementCheck.isSelected = false
        userAgreementLayout.addView(userAgreementCheck)

        val mDouDouyouAgreement = MDKTools.getString("user_agreement_notice_ua")
        val mDouDouyouPrivacy = MDKTools.getString("user_agreement_notice_privacy")

        val protocolNameLogin = MDKTools.getString("auth_login_protocol")

        // The operator agreement name is built from the info's protocolName, so its link text
        // depends on the carrier data.
        val redirectName: String = mWhiteInfo?.protocolName ?: ""

        val agreementLoginUa = StringUtils.safeFormat(protocolNameLogin, redirectName)

        val mNoticeLogin = MDKTools.getString("auth_login_ua")

        // The notice template is filled in this order: user agreement, privacy, operator
        // agreement. Each span below is then found by searching for these same strings in the
        // result.
        val mNoticeExpLogin = StringUtils.safeFormat(mNoticeLogin,mDouDouyouAgreement,mDouDouyouPrivacy,agreementLoginUa)

        val spNoticeLayout = SpannableString(mNoticeExpLogin)

        // A span whose text is not found throws here and leaves the notice without that link
        try {
            val internetText: UserAgreementView.TextClick = object : UserAgreementView.TextClick() {
                override fun onClick(widget: View) {
                    listener?.onUserAgreementClick()
                }
            }
            // The span covers the first occurrence only. For example, a name of length 4 found at
            // index 10 spans 10 to 14, exclusive at both ends, so text typed next to it does not
            // join the link.
            spNoticeLayout.setSpan(internetText, mNoticeExpLogin.indexOf(mDouDouyouAgreement), mNoticeExpLogin.indexOf(mDouDouyouAgreement) + mDouDouyouAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val privacyAgreementText: UserAgreementView.TextClick = object : UserAgreementView.TextClick() {
                override fun onClick(widget: View) {
                    listener?.onUserPrivacyClick()
                }
            }
            spNoticeLayout.setSpan(privacyAgreementText, mNoticeExpLogin.indexOf(mDouDouyouPrivacy), mNoticeExpLogin.indexOf(mDouDouyouPrivacy) + mDouDouyouPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val otherAgreementText: UserAgreementView.TextClick = object : UserAgreementView.TextClick() {
                override fun onClick(widget: View) {
                    listener?.onOperatorAgreementClick()
                }
            }
            // All three spans are set in order inside one try, so a failure on any span also
            // leaves the spans after it unset.
            spNoticeLayout.setSpan(otherAgreementText, mNoticeExpLogin.indexOf(agreementLoginUa), mNoticeExpLogin.indexOf(agreementLoginUa) + agreementLoginUa.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (ignore: Throwable) {
        }

        val userAgreement = TextView(mContext)
        val userAgreementParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        userAgreementParams.gravity = Gravity.TOP
        userAgreement.setPadding(0, 0, 0, 0)
        userAgreement.includeFontPadding = false
        userAgreement.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        userAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
        userAgreement.layoutParams = userAgreementParams
        userAgreement.text = spNoticeLayout
        // The transparent highlight keeps a tapped link from being painted with the default
        // selection color.
        userAgreement.highlightColor = ContextCompat.getColor(mContext, android.R.color.transparent)
        // LinkMovementMethod sends touches on the text to the spans; without it the three links
        // cannot be clicked.
        userAgreement.setMovementMethod(LinkMovementMethod.getInstance())
        userAgreement.setGravity(Gravity.TOP)
        userAgreementLayout.addView(userAgreement)
        rootLayout.addView(userAgreementLayout)
    }

    /**
     * Builds a new root every time it is called and also reassigns the close and back handlers to
     * forward to the listener.
     */
    override fun getContentView(): View {
        m__m?.let { mContent ->
            if (mContent.isRedirect(3)) {
                return mContent.invocationDispatch(3, this, EmptyArray.EMPTY) as View
            }
        }

        setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onClose()
            }

        })

        setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onBack()
            }

        })

        val rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        rootLayout.gravity = Gravity.CENTER_HORIZONTAL
        rootLayout.layoutParams = lp
        // localPhoneInfo is read separately for the tips and for the agreement row, so both show
        // whatever it holds at build time.
        createTips(context, rootLayout,LocalPhoneLoginManager?.localPhoneInfo)
        // The order of these calls sets the on-screen order: tips, button, agreement row,
        // other-login link.
        createLoginButton(context, rootLayout)
        initUserAgreementLayout(context, rootLayout,LocalPhoneLoginManager?.localPhoneInfo)
        createOtherLoginView(context, rootLayout)
        return rootLayout
    }

    /**
     * Reports the toggle's current isSelected value; it is valid only after getContentView has
     * built the toggle.
     */
    fun isUserAgreementChecked(): Boolean {
        m__m?.let { mContent ->
            if (mContent.isRedirect(1)) {
                return mContent.invocationDispatch(1, this, EmptyArray.EMPTY) as Boolean
            }
        }

        return userAgreementCheck.isSelected
    }

    /**
     * Replaces any earlier listener. Passing null turns every callback into a no-op.
     */
    fun setActionListener(listener: OnActionListener?) {
        m__m?.let { mContent ->
            if (mContent.isRedirect(2)) {
                mContent.invocationDispatch(2, this, arrayOf(listener))
                return
            }
        }

        this.listener = listener
    }

    /**
     * Changes only the toggle's state. No listener callback fires, unlike a tap on the login
     * button.
     */
    fun setAgreementCheck(isCheck: Boolean) {
        m__m?.let { mContent ->
            if (mContent.isRedirect(0)) {
                mContent.invocationDispatch(0, this, arrayOf(isCheck))
                return
            }
        }

        userAgreementCheck.isSelected = isCheck
    }

    /**
     * One implementation receives every user action from this panel. Each method maps to a single
     * control or link built above.
     */
    interface OnActionListener {

        /**
         * agree is the toggle's isSelected value read when the login button was clicked.
         */
        fun loginClick(agree: Boolean)

        fun onClose()

        fun onBack()

        fun onUserAgreementClick()

        fun onUserPrivacyClick()

        /**
         * Called from the third link in the notice, whose text is formatted from the info's
         * protocolName.
         */
        fun onOperatorAgreementClick()

        fun otherLoginClick()
    }
}

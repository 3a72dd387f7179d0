/*
 * Builds the body of a login panel: a wide authorization button with an icon, a checkbox row with
 * a notice whose two linked phrases are clickable, and a text link for another login way, stacked
 * in that order by getContentView. Every tap except the checkbox toggle is forwarded to the
 * OnActionListener, and only while isClickEnable is true and a listener has been set. showLoading
 * and stopLoading drive a looping dot animation on the button text through one ValueAnimator that
 * replaces any earlier one. Each method of the class first asks the shared m__m director whether
 * its index is redirected, and if so hands the call off instead of running its own body.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.LeftImageButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.common.view.UserAgreementView
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.TimeClickListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.runtime.EmptyArray

/**
 * Each method owns a distinct redirect index from 0 to 10, and that index is what m__m is queried
 * and dispatched with.
 */
class AuthLoginLayout(context: Context) : SimpleLayout(context, false, -2) {
    private var authButton: LeftImageButton? = null
    /**
     * Gate checked by the button, close, other-login and agreement-link handlers; disableAllClicks
     * and enableAllClicks flip it.
     */
    private var isClickEnable: Boolean = true
    /**
     * Kept so a later showLoading or stopLoading can cancel the animator that is currently
     * rewriting the button text.
     */
    private var loadingAnim: ValueAnimator? = null
    private var listener: OnActionListener? = null
    /**
     * Assigned only in initUserAgreementLayout, so it is usable only after getContentView has run.
     */
    private lateinit var userAgreementCheck:ImageView

    private fun createAuthLoginButton(context: Context, container: LinearLayout) {
        // When m__m is set and reports index 8 as redirected, the arguments go to
        // invocationDispatch and nothing below runs; the same guard opens every method with its
        // own index.
        m__m?.let {
            if (it.isRedirect(8)) {
                it.invocationDispatch(8, this, arrayOf(context, container))
                return
            }
        }
        this.authButton = LeftImageButton(context)
        val params = LinearLayout.LayoutParams(-1, getPx(88))
        params.setMargins(0, getPx(16), 0, 0)
        this.authButton?.layoutParams = params
        this.authButton?.text = MDKTools.getString("login_mys_auth")
        this.authButton?.textSize =
            ScreenUtils.getDesignPx(getContext(), Text.SIZE_28).toFloat()
        val authButtonIcon = DrawableUtils.getDrawable(
            context,
            Icon.getIconPath("sdk/img/login_method_mibbs_default.png"),
            getPx(44),
            getPx(44)
        )
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // first or the icon can render with empty size.
        authButtonIcon.setBounds(0, 0, authButtonIcon.minimumWidth, authButtonIcon.minimumHeight)
        this.authButton?.setCompoundDrawables(
            authButtonIcon,
            null,
            null,
            null as Drawable?
        )
        this.authButton?.compoundDrawablePadding = getPx(8)
        this.authButton?.gravity = Gravity.CENTER
        this.authButton?.setOnClickListener(object : TimeClickListener() {
            override fun onSingleClick(v: View) {
                if (isClickEnable
                    && listener != null) {
                    // The checkbox state is only reported; whether an unchecked agreement blocks
                    // login is left to the listener.
                    listener!!.authLoginClick(userAgreementCheck.isSelected())
                }
            }
        })
        container.addView(this.authButton)
    }

    private fun createOtherLoginView(context: Context, container: LinearLayout) {
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this, arrayOf(context, container))
                return
            }
        }
        val otherView = TextView(context)
        val params =
            LinearLayout.LayoutParams(-2, -2)
        params.setMargins(0, getPx(24), 0, 0)
        otherView.layoutParams = params
        otherView.setText(MDKTools.getString("login_other"))
        otherView.setTextSize(0, getPx(Text.SIZE_28).toFloat())
        otherView.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        otherView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isClickEnable
                    && listener != null) {
                    listener!!.otherLoginClick()
                }
            }
        })
        container.addView(otherView)
    }

    private fun initUserAgreementLayout(context: Context, container: LinearLayout) {
        m__m?.let {
            if (it.isRedirect(10)) {
                it.invocationDispatch(10, this, arrayOf(context, container))
                return
            }
        }
        val userAgreementContainer = LinearLayout(context)
        val params =
            LinearLayout.LayoutParams(-2, -2)
        params.setMargins(0, getPx(8), 0, 0)
        userAgreementContainer.layoutParams = params
        // The checkbox sits to the left of the notice text.
        userAgreementContainer.orientation = LinearLayout.HORIZONTAL
        // This fills the lateinit field, which the auth button handler, isUserAgreementChecked and
        // setAgreementCheck all read later.
        this.userAgreementCheck = ImageView(context)
        val checkParams =
            LinearLayout.LayoutParams(-2, -2)
        userAgreementCheck.setPadding(0, getPx(16), getPx(6), getPx(16))
        userAgreementCheck.layoutParams = checkParams
        // Setting gravity after assigning checkParams still takes effect because the view holds
        // this same params object.
        checkParams.gravity = Gravity.CENTER_VERTICAL
        val unselectedDrawable = DrawableUtils.getDrawable(
            context, Icon.getIconPath("sdk/img/radiobtn_default.png"),
            getPx(28), getPx(28)
        )
        val selectedDrawable = DrawableUtils.getDrawable(
            context, Icon.getIconPath("sdk/img/radiobtn_pressed.png"),
            getPx(28), getPx(28)
        )
        userAgreementCheck.setImageDrawable(
            DrawableUtils.newSelectedDrawable(
                unselectedDrawable,
                selectedDrawable
            )
        )
        userAgreementCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toggle is not gated by isClickEnable, so the box can change even while other
                // clicks are disabled.
                userAgreementCheck.setSelected(!userAgreementCheck.isSelected())
            }
        })
        // Every fresh build of the content starts with the agreement unchecked.
        userAgreementCheck.isSelected = false
        userAgreementContainer.addView(userAgreementCheck)
        val userAgreement = MDKTools.getString("user_agreement_notice_ua")
        val userPrivacy = MDKTools.getString("user_agreement_notice_privacy")
        // The two phrase strings are inserted into the notice template, so both must appear in
        // agreementMsg for their links to be found below.
        val agreementMsg =
            StringUtils.safeFormat(MDKTools.getString("user_agreement_notice"),
                userAgreement, userPrivacy)
        val agreementSpan = SpannableString(agreementMsg)
        // If a phrase is missing, indexOf gives -1 and setSpan throws; the catch then leaves the
        // notice as plain text, and a failure on the first span also skips the second.
        try {
            agreementSpan.setSpan(
                object : UserAgreementView.TextClick() {
                    override fun onClick(v: View) {
                        if (isClickEnable
                            && listener != null) {
                            listener!!.onUserAgreementClick()
                        }
                    }
                },
                agreementMsg.indexOf(userAgreement),
                agreementMsg
                    .indexOf(userAgreement) + userAgreement.length,
                33
            )
            agreementSpan.setSpan(
                object : UserAgreementView.TextClick() {
                    override fun onClick(v: View) {
                        if (isClickEnable
                            && listener != null) {
                            listener!!.onUserPrivacyClick()
                        }
                    }
                },
                agreementMsg.indexOf(userPrivacy),
                agreementMsg.indexOf(userPrivacy) +
                        userPrivacy.length,
                33
            )
        } catch (e: Throwable) {
        }
        val agreementNotice = TextView(context)
        val agreementNoticeParams =
            LinearLayout.LayoutParams(-2, -2)
        agreementNoticeParams.gravity = Gravity.CENTER_VERTICAL
        agreementNotice.setPadding(0, getPx(16), 0, getPx(16))
        agreementNotice.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        agreementNotice.setTextSize(0, getPx(Text.SIZE_28).toFloat())
        agreementNotice.layoutParams = agreementNoticeParams
        agreementNotice.text = agreementSpan
        agreementNotice.highlightColor =
            ContextCompat.getColor(context, 17170445)
        // Without a movement method the TextClick spans would draw but never receive taps.
        agreementNotice.movementMethod = LinkMovementMethod.getInstance()
        userAgreementContainer.addView(agreementNotice)
        container.addView(userAgreementContainer)
    }

    fun disableAllClicks() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, EmptyArray.EMPTY)
                return
            }
        }
        // Affects only the handlers that check isClickEnable, not the checkbox.
        this.isClickEnable = false
    }

    fun enableAllClicks() {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, EmptyArray.EMPTY)
                return
            }
        }
        this.isClickEnable = true
    }

    override fun getContentView(): View {
        m__m?.let {
            if (it.isRedirect(7)) {
                return it.invocationDispatch(7, this, EmptyArray.EMPTY) as View
            }
        }
        // The close handler is registered each time the content is built, and it goes through the
        // same gate as the other actions.
        setCloseOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isClickEnable
                    && listener != null) {
                    listener!!.onClose()
                }
            }
        })
        val container = LinearLayout(getContext())
        // The order of the three calls below is the on-screen order.
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = LinearLayout.LayoutParams(-1, -2)
        container.gravity = Gravity.CENTER_HORIZONTAL
        // The container from getContentView's own context is passed to each builder, which appends
        // its view; swapping these calls reorders the screen.
        createAuthLoginButton(context, container)
        initUserAgreementLayout(context, container)
        createOtherLoginView(context, container)
        return container
    }

    fun isUserAgreementChecked(): Boolean {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, EmptyArray.EMPTY) as Boolean
            }
        }
        // Calling this before getContentView throws, since userAgreementCheck is still
        // uninitialized.
        return this.userAgreementCheck.isSelected()
    }

    fun setActionListener(listener: OnActionListener?) {
        m__m?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(6, this, arrayOf(listener))
                return
            }
        }
        // A null listener is allowed; every handler then does nothing.
        this.listener = listener
    }

    fun setAgreementCheck(check: Boolean) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(check))
                return
            }
        }
        // Changes only the selected state; no listener callback is fired.
        this.userAgreementCheck.isSelected = check
    }

    @SuppressLint("SetTextI18n")
    fun showLoading(loadingText: String) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, arrayOf(loadingText))
                return
            }
        }
        // Text without a trailing "..." is shown as is and returns before any animator is created
        // or cancelled.
        if (!loadingText.endsWith("...")) {
            this.authButton?.text = loadingText
            return
        }
        // Each frame hides a different number of the trailing dots with a transparent color
        val loading1 = SpannableString(loadingText)
        val loading2 = SpannableString(loadingText)
        val loading3 = SpannableString(loadingText)
        val loading4 = SpannableString(loadingText)
        val invisibleSpan = ForegroundColorSpan(16777215)
        // For "Loading..." (length 10) index is 7, so loading1 hides indices 7 to 10 (all dots),
        // loading2 hides 8 to 10, loading3 hides 9 to 10, showing zero, one and two dots.
        val index = loadingText.lastIndexOf("...")
        try {
            loading1.setSpan(invisibleSpan, index, loadingText.length, 33)
            loading2.setSpan(invisibleSpan, index + 1, loadingText.length, 33)
            loading3.setSpan(invisibleSpan, index + 2, loadingText.length, 33)
        } catch (e: Throwable) {
        }
        // loading4 gets no span, so the fourth frame shows all three dots.
        val loadings = listOf(loading1, loading2, loading3, loading4)
        // Listeners are removed before cancel so the old animator cannot write the previous frames
        // over the new text.
        this.loadingAnim?.removeAllUpdateListeners()
        this.loadingAnim?.cancel()
        // Values run from 0 to 4 over 1600 ms, and repeatCount -1 makes ValueAnimator repeat
        // without end.
        this.loadingAnim = ValueAnimator.ofInt(0, 4).setDuration(1600)
        this.loadingAnim?.repeatCount = -1
        this.loadingAnim?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animIndex = animation.animatedValue as Int
                // The animated value can reach 4 at the end of a pass; 4 % 4 is 0, which maps back
                // to loading1 instead of indexing past the list.
                this@AuthLoginLayout.authButton?.text = loadings[animIndex % loadings.size]
            }
        })
        this.loadingAnim?.start()
    }

    fun stopLoading(loadingText: String? = "") {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, arrayOf(loadingText))
                return
            }
        }
        // Stops text updates, leaving whichever frame was last shown.
        this.loadingAnim?.removeAllUpdateListeners()
        this.loadingAnim?.cancel()
        // With the default empty string or null, the last animation frame stays on the button;
        // only a non-empty text replaces it.
        if (!loadingText.isNullOrEmpty()) {
            this.authButton?.text = loadingText
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Callbacks for the five user actions; each is invoked only when clicks are enabled.
     */
    interface OnActionListener {
        fun authLoginClick(checked: Boolean)

        fun onClose()

        fun onUserAgreementClick()

        fun onUserPrivacyClick()

        fun otherLoginClick()
    }
}

/*
 * Runs a login screen that hands authorization to AuthLoginManager and then trades the returned
 * ticket for a login session. The init block builds the layout, records a trace and wires the
 * listener. An auth click passes the agreement check and reaches startMYSAuth, whose callback
 * gives the ticket and username to authVerify. authVerify subscribes loginResultSubscriber to
 * AuthLoginService.loginByAuthTicket, and that subscriber toggles the layout's loading state and
 * clicks around the request. Every method first offers its call to m__m under a fixed index, and
 * onDestroy releases the shared subscription set and the receiver.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.content.Intent

import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import rx.subscriptions.CompositeSubscription

class AuthLoginActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {

    companion object {
        // Set by the hotfix runtime to redirect method calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    private var mLayout: AuthLoginLayout? = null
    /**
     * Holds each request started by authVerify so that onDestroy can cancel all of them at once;
     * in RxJava, a subscription added after unsubscribe is unsubscribed immediately.
     */
    private var compositeSubscription: CompositeSubscription = CompositeSubscription()

    init {
        mLayout = AuthLoginLayout(sdkActivity)
        sdkActivity.setContentView(mLayout)
        MDKInternalTracker.traceLogin(10, 1)

        mLayout?.setActionListener(object : AuthLoginLayout.OnActionListener {

            override fun authLoginClick(agree: Boolean) {
                authLogin(agree)
            }

            override fun onClose() {
                sdkActivity.finish()
            }

            override fun otherLoginClick() {
                otherLogin()
            }

            override fun onUserAgreementClick() {
                WebManager.getInstance()
                    .load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"),
                        false)
            }

            override fun onUserPrivacyClick() {
                WebManager.getInstance()
                    .load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"),
                        false)
            }

        })

    }

    /**
     * 米塔登录单击
     */
    private fun authLogin(agree: Boolean) {
        val redirector = m__m
        // Each method uses its own index, 0 through 5, and packs its parameters into the array in
        // declaration order, so a patch for this method receives agree.
        if (redirector != null && redirector.isRedirect(1)) {
            redirector.invocationDispatch(1, this, arrayOf<Any?>(agree))
            return
        }
        // With the box unchecked, auth starts only from inside the alert's callback, which first
        // ticks the checkbox so the layout shows the consent given.
        if (!agree) {
            AgreeAlertManager.showDefaultAgreeAlert {
                mLayout?.setAgreementCheck(true)
                startMYSAuth()
            }
        } else {
            startMYSAuth()
        }
    }

    private fun startMYSAuth() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(2)) {
            redirector.invocationDispatch(2, this, arrayOf<Any?>())
            return
        }
        // The lambda runs later with ticket and username, while the click is tracked right after
        // the open call whether or not auth succeeds.
        AuthLoginManager.openMYSAuth(getSdkActivity(), AuthTracker.SOURCE_VIEW_AUTH) { ticket, username ->
            authVerify(ticket, username)
        }
        AuthTracker.clickAuth(AuthTracker.SOURCE_VIEW_AUTH)
    }

    private fun authVerify(authTicket: String?, username: String?) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(3)) {
            redirector.invocationDispatch(3, this, arrayOf<Any?>(authTicket, username))
            return
        }
        AuthTracker.tokenRequest(authTicket, AuthTracker.SOURCE_VIEW_AUTH)
        // Adding the subscription to the composite lets onDestroy cancel a response that is still
        // in flight.
        compositeSubscription.add(AuthLoginService.loginByAuthTicket(authTicket)
            .subscribe(loginResultSubscriber(authTicket, username))
        )

    }

    private fun loginResultSubscriber(authTicket: String?, username: String?): SimpleSubscriber<PhoneLoginEntity?> {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(5)) {
            // The redirected result is cast to the subscriber type, so a patch for index 5 must
            // return a SimpleSubscriber.
            return redirector.invocationDispatch(5, this,
                arrayOf<Any?>(authTicket, username)) as SimpleSubscriber<PhoneLoginEntity?>
        }
        return object : SimpleSubscriber<PhoneLoginEntity?>() {
            override fun onStart() {
                super.onStart()
                mLayout?.showLoading(MDKTools.getString("login_request"))
                // Clicks stay disabled for the whole request so that a second auth or close cannot
                // start; both onCompleted and onError enable them again, so each terminal path
                // restores the layout.
                mLayout?.disableAllClicks()
            }

            override fun call(phoneLoginEntity: PhoneLoginEntity?) {
                // On success the session handling is left to afterLogin, together with the
                // username and ticket captured when the subscriber was built.
                AuthLoginService.afterLogin(phoneLoginEntity, mSdkActivity, username, authTicket,
                    AuthTracker.SOURCE_VIEW_AUTH)
            }

            override fun getAPIExceptionShow(): String {
                return MDKTools.getString("token_invalid")
            }

            override fun onCompleted() {
                super.onCompleted()
                mLayout?.stopLoading()
                mLayout?.enableAllClicks()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // The error path stops loading with a message and re-enables clicks here.
                mLayout?.stopLoading(MDKTools.getString("login_mys_auth"))
                mLayout?.enableAllClicks()
                // A failure is recorded with the ticket and the token-request reason, after the
                // layout has been restored.
                AuthTracker.loginFailed(authTicket, AuthTracker.SOURCE_VIEW_AUTH, AuthTracker.FAIL_REASON_TOKEN_REQUEST)
            }
        }
    }

    private fun otherLogin() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(4)) {
            redirector.invocationDispatch(4, this, arrayOf<Any?>())
            return
        }
        // needBack is set before the other login opens; an isNormal config picks phone login,
        // otherwise account login, and then this screen finishes.
        AuthLoginManager.needBack = true
        if (MDKConfig.getInstance().initConfig.isNormal()) {
            LoginManager.getInstance().phoneLogin(null)
        } else {
            LoginManager.getInstance().accountLogin(null)
        }
        mSdkActivity.finish()
    }

    override fun onDestroy() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }
        // The base teardown runs first, then pending requests are cancelled so that no late
        // response touches the layout, and last the auth receiver is stopped.
        super.onDestroy()
        compositeSubscription.unsubscribe()
        AuthLoginManager.stopMYSAuthReceiver()
    }
}

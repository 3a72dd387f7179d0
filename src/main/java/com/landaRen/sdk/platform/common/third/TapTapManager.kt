/*
 * Handles TapTap login and the follow-up server check of its credentials. Building the single
 * instance starts the TapTap SDK with the configured client id and registers one login listener on
 * callBackManager. That listener passes each result to whatever callback the latest login call
 * stored, as TYPE_SUCCESS, TYPE_CANCEL or TYPE_ERROR. onActivityResult hands activity results to
 * that same callBackManager. The verify methods then subscribe to a TapTapVerify model's request
 * with the mac key and kid, and compileTaptapModel builds that request for the SDK login server.
 */
package com.landaRen.sdk.platform.common.third

import android.app.Activity
import android.content.Intent
import rx.Observable
import rx.Subscription
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.http.HttpUtils
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.ToastUtils
import com.taptap.sdk.CallBackManager
import com.taptap.sdk.LoginResponse
import com.taptap.sdk.TapTapLoginCallback
import com.taptap.sdk.TapTapSdk
import f.s.a.a

/**
 * The constructor is private, so the holder's object is the only instance, and the SDK setup in
 * init runs once per process.
 */
class TapTapManager private constructor() {

    object TapTapHolder {

        val holder = TapTapManager()
    }

    companion object {

        /**
         * Built lazily through the holder object on first access. Construction reads the activity
         * and client id from MDKConfig, so that config must already be set.
         */
        @get:JvmName("instanceHolder")
        val instance = TapTapHolder.holder

        @JvmStatic
        fun getInstance(): TapTapManager = instance

        const val TYPE_SUCCESS = 0

        const val TYPE_CANCEL = 1

        const val TYPE_ERROR = 2
    }

    val callBackManager = CallBackManager.Factory.create()

    /**
     * Starts as a no-op, so results that arrive before any login call are dropped. Each login call
     * replaces it, so if two logins overlap only the later caller is told.
     */
    var callback: ((type: Int, loginResult: LoginResponse?) -> Unit) = { _, _ -> }

    init {
        TapTapSdk.a(MDKConfig.getInstance().activity.applicationContext,
                MDKConfig.getInstance().gameConfig.taptapClientId)
        a.c().a(callBackManager,
                object : TapTapLoginCallback<LoginResponse> {
                    override fun onSuccess(loginResult: LoginResponse) {
                        // The caller's callback runs before the tracking call. On cancel and error
                        // it gets a null LoginResponse.
                        callback(TYPE_SUCCESS, loginResult)
                        MDKTracker.traceLogin(4, 6)
                    }

                    override fun onCancel() {
                        callback(TYPE_CANCEL, null)
                        // Cancel and error also show a toast from here, so callers need not show
                        // their own for these cases.
                        ToastUtils.show(MDKConfig.getInstance().activity,
                                MDKTools.getString("login_cancel"))
                        MDKTracker.traceLogin(4, 7)

                    }

                    override fun onError(throwable: Throwable) {
                        callback(TYPE_ERROR, null)
                        MDKTracker.traceLogin(4, 7)

                        ToastUtils.show(MDKConfig.getInstance().activity,
                                MDKTools.getString("login_failed"))
                    }
                })
    }

    /**
     * Stores the callback before starting the login, so the shared listener already points at this
     * caller when a result comes back.
     */
    fun login(activity: Activity, callback: ((type: Int, loginResult: LoginResponse?) -> Unit)) {
        this.callback = callback
        MDKTracker.traceLogin(4, 1)
        a.c().a(activity, "public_profile")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callBackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun init() {

    }

    /**
     * Returns null and sends nothing when either key is null or empty. Otherwise it returns the
     * Subscription, so the caller can unsubscribe. Errors first go through the progress
     * subscriber's own handling and then reach failCallback, which defaults to doing nothing.
     */
    fun compilePresenterVerify(activity: Activity, mModel: ApiContract.TapTapVerify, macKey: String?,
                               kid: String?, successCallback: (PhoneLoginEntity) -> Unit, failCallback: (Throwable?) -> Unit = {}): Subscription? {
        if (macKey.isNullOrEmpty() || kid.isNullOrEmpty()) {
            return null
        } else {
            return mModel.taptapVerify(macKey, kid)
                    .subscribe(object : PhoneLoginEntityProgressSubscriber(activity) {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            failCallback(e)
                        }

                        override fun call0(phoneLoginEntity: PhoneLoginEntity) {
                            successCallback(phoneLoginEntity)
                        }

                        // Returning false keeps the subscriber from showing API exceptions itself,
                        // leaving error reporting to failCallback.
                        override fun isApiExceptionShow(): Boolean = false
                    })
        }
    }

    /**
     * Works the same way but shows no progress. The subscriber gets the application context rather
     * than the activity, and errorCallback has no default.
     */
    fun compileNoProgressPresenterVerify(activity: Activity, mModel: ApiContract.TapTapVerify,
                                         macKey: String, kid: String, successCallback: (PhoneLoginEntity) -> Unit,
                                         errorCallback: (Throwable?) -> Unit): Subscription? {
        if (macKey.isNullOrEmpty() || kid.isNullOrEmpty()) {
            return null
        } else {
            return mModel.taptapVerify(macKey, kid)
                    .subscribe(object : SimpleSubscriber<PhoneLoginEntity>(activity.applicationContext) {
                        override fun call(phoneLoginEntity: PhoneLoginEntity) {
                            successCallback(phoneLoginEntity)
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            errorCallback(e)
                        }
                    })
        }
    }

    /**
     * Builds the body with thirdparty "tp", the no_regist flag, and access_token. access_token is
     * the JSON object of mac_key, kid and client_id, e.g.
     * {"mac_key":"m","kid":"k","client_id":"c"}, in UTF-8 bytes. The body goes through
     * completeNotSign before it is posted to the baseSdkLogin domain.
     */
    fun compileTaptapModel(macKey: String, kid: String, no_regist: Boolean): Observable<PhoneLoginEntity> {
        val bodyMap = HashMap<String, Any>()
        val tapMap = HashMap<String, String>()
        tapMap["mac_key"] = macKey
        tapMap["kid"] = kid
        tapMap["client_id"] = MDKConfig.getInstance().gameConfig.taptapClientId
        bodyMap["thirdparty"] = "tp"
        bodyMap["no_regist"] = no_regist
        // The TapTap credentials are sent as Base64-encoded JSON
        bodyMap["access_token"] = Base64Utils.encode(
                GsonUtils.toString(tapMap).toByteArray(charset = Charsets.UTF_8))
        return HttpUtils.compose(HttpUtils
                .create(ApiServer::class.java, MdkDomain.baseSdkLogin)
                .taptapVerify(HttpCompleteUtils.completeNotSign(bodyMap)))
    }

}

/*
 * Wraps the TapTap login flow in a lazily created singleton. Construction initializes the SDK with
 * the configured client id and registers a listener that passes success, cancel or error to the
 * callback stored by the latest login call. Activity results must go through onActivityResult to
 * reach that listener. The mac key and kid from login are then exchanged with the account service
 * for a PhoneLoginEntity, either directly or through an ApiContract.TapTapVerify model.
 */
package com.landaRen.sdk.platform.module.login.third

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.utils.Base64Utils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.ToastUtils
import com.taptap.sdk.CallBackManager
import com.taptap.sdk.LoginResponse
import com.taptap.sdk.TapTapLoginCallback
import com.taptap.sdk.TapTapSdk
import com.taptap.sdk.a_2
import rx.Subscription
import rx.Observable

class TapTapManager private constructor() {
    /**
     * Each login call replaces this, so only the latest caller hears the outcome; the no-op
     * default drops results that arrive before any login.
     */
    var callback: (type: Int, response: LoginResponse?) -> Unit = { _, _ -> }

    val callBackManager: CallBackManager = CallBackManager.Factory.create()

    /**
     * Runs once, when the holder is first read, and needs MDKConfig to hold an activity and a game
     * config by then.
     */
    init {
        TapTapSdk.c(
            MDKConfig.getInstance().activity.applicationContext,
            MDKConfig.getInstance().gameConfig.taptapClientId
        )

        a_2.c()
            .h(callBackManager, object : TapTapLoginCallback<LoginResponse> {
                override fun onSuccess(response: LoginResponse) {
                    callback.invoke(TYPE_SUCCESS, response)
                }

                override fun onCancel() {
                    callback.invoke(TYPE_CANCEL, null)
                    // Cancel and error both show a toast and trace third_fail, while success is
                    // only forwarded.
                    ToastUtils.show(MDKTools.getString("login_cancel"))
                    TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_THIRD_FAIL)
                }

                override fun onError(e: Throwable) {
                    callback.invoke(TYPE_ERROR, null)
                    TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_THIRD_FAIL)
                    ToastUtils.show(MDKTools.getString("login_failed"))
                }
            })
    }

    // Setup already happens when the singleton is created.
    fun init() {
    }

    fun login(activity: Activity?, callback: (Int, LoginResponse?) -> Unit) {
        // Stored before the flow starts so the listener registered in init reaches this caller.
        this.callback = callback
        TapTapTracker.traceReveal()
        a_2.c().e(activity, "public_profile")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Within this class, this is the only path by which activity results reach
        // callBackManager.
        callBackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun compileTaptapModel(
        macKey: String?,
        kid: String?,
        no_regist: Boolean
    ): Observable<PhoneLoginEntity> {
        // These three fields are turned into JSON and then Base64 encoded to form access_token.
        val token = hashMapOf(
            "mac_key" to macKey,
            "kid" to kid,
            "client_id" to MDKConfig.getInstance().gameConfig.taptapClientId
        )

        val map = hashMapOf(
            "thirdparty" to "tp",
            "no_regist" to no_regist,
            "access_token" to Base64Utils.encode(
                GsonUtils.toString(token).toByteArray()
            )
        )
        // The request is completed without a signature and then sent.
        return AccountService.taptapVerify(HttpCompleteUtils.completeNotSign(map))
    }

    fun compilePresenterVerify(
        activity: Activity,
        mModel: ApiContract.TapTapVerify,
        macKey: String?,
        kid: String?,
        successCallback: (PhoneLoginEntity) -> Unit,
        failCallback: (Throwable?) -> Unit = {}
    ): Subscription? {
        // A null or empty key or kid returns null without a request, so neither callback runs and
        // callers must handle a null Subscription.
        return if (TextUtils.isEmpty(macKey)
            || TextUtils.isEmpty(kid)
        ) {
            null
        } else {
            mModel.taptapVerify(macKey, kid)
                .subscribe(object : PhoneLoginEntityProgressSubscriber(activity) {
                    override fun call0(phoneLoginEntity: PhoneLoginEntity) {
                        successCallback.invoke(phoneLoginEntity)
                    }

                    override fun onError(e: Throwable?) {
                        // Calling super first lets the progress subscriber do its own error
                        // handling before failCallback runs.
                        super.onError(e)
                        failCallback.invoke(e)
                    }

                    override fun isApiExceptionShow(): Boolean {
                        return false
                    }
                })
        }
    }

    /**
     * Same empty-input guard and callback routing as compilePresenterVerify, but with a plain
     * SimpleSubscriber and a required error callback.
     */
    fun compileNoProgressPresenterVerify(
        activity: Activity,
        mModel: ApiContract.TapTapVerify,
        macKey: String,
        kid: String,
        successCallback: (PhoneLoginEntity) -> Unit,
        errorCallback: (Throwable?) -> Unit
    ): Subscription? {
        return if (TextUtils.isEmpty(macKey)
            || TextUtils.isEmpty(kid)
        ) {
            null
        } else {
            mModel.taptapVerify(macKey, kid)
                .subscribe(object : SimpleSubscriber<PhoneLoginEntity>() {
                    override fun call(phoneLoginEntity: PhoneLoginEntity) {
                        successCallback.invoke(phoneLoginEntity)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        errorCallback.invoke(e)
                    }
                })
        }
    }

    companion object {
        /**
         * Passed as the first argument of callback by the login listener.
         */
        const val TYPE_SUCCESS = 0
        const val TYPE_CANCEL = 1
        const val TYPE_ERROR = 2

        /**
         * The getter is renamed for Java so it does not clash with getInstance below.
         */
        @get:JvmName("instanceHolder")
        val instance: TapTapManager = TapTapHolder.holder

        @JvmStatic
        fun getInstance(): TapTapManager = instance
    }

    /**
     * Construction, and with it SDK setup, waits until this holder is first accessed.
     */
    object TapTapHolder {
        val holder: TapTapManager = TapTapManager()
    }
}

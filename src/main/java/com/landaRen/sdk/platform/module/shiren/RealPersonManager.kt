/*
 * Provides the real-person verification entry points: two option-name strings, a launcher that
 * opens face verification inside the SDK host activity, and a minor-type passport verification
 * flow that ends by reporting the current account's login result. Each getter and method, and each
 * callback in the anonymous passport callback and delayed runnable, first reads its own
 * runtimeDirector field. When that field is non-null and isRedirect returns true for the member's
 * index, the arguments go to invocationDispatch and the local body is skipped. Indexes are counted
 * per object, so the callback's index 0 and the manager's index 0 are separate.
 */
package com.landaRen.sdk.platform.module.shiren

import android.os.Handler
import android.os.Looper
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object RealPersonManager {

    @kotlin.jvm.JvmField
    var runtimeDirector:com.landaren.hotfix.runtime.patch.RuntimeDirector? = null

    private const val VERIFY_REALPEOPLE_OPT_VALUE = "VerifyRealperson"

    val VERIFY_REALPEOPLE_OPT: String
        get() {
            val runtimeDirector = com.landaRen.sdk.platform.module.shiren.RealPersonManager.runtimeDirector
            // Index 1 belongs to this getter; the dispatched result is cast to String, so any
            // other type raises ClassCastException.
            if (runtimeDirector?.isRedirect(1) == true) {
                return runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>()) as String
            }
 return RealPersonManager.VERIFY_REALPEOPLE_OPT_VALUE
}
        

    private const val BIND_REALPEOPLE_OPT_VALUE = "BindRealperson"

    val BIND_REALPEOPLE_OPT: String
        get() {
            val runtimeDirector = com.landaRen.sdk.platform.module.shiren.RealPersonManager.runtimeDirector
            // Index 0 belongs to this getter and follows the same redirect rule as the verify
            // option above.
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>()) as String
            }
 return RealPersonManager.BIND_REALPEOPLE_OPT_VALUE
}
        

    /**
     * 打开人脸实名认证页面
     */
    @kotlin.jvm.JvmStatic
    public fun open(entity: com.landaRen.sdk.platform.entity.PhoneLoginEntity) {
        val runtimeDirector = com.landaRen.sdk.platform.module.shiren.RealPersonManager.runtimeDirector
        // The receiver is passed as null because the method is static, and the entity is the only
        // argument.
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(
                2,
                null,
                arrayOf(entity)
            )
            return
        }
 // SdkActivity hosts the page; the model extra names the class it is asked to show, and the entity
 // travels with it as an extra.
 val intent = android.content.Intent(com.landaRen.sdk.platform.config.MDKConfig.getInstance().getActivity(),
            com.landaRen.sdk.platform.SdkActivity::class.java)
        intent.putExtra("model", "com.landaRen.sdk.platform.module.shiren.FaceVerifyActivity")
        intent.putExtra("entity", entity)
        // CLEAR_TOP brings an existing SdkActivity forward and drops any activities above it
        // instead of stacking a second one.
        intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
        com.landaRen.sdk.platform.config.MDKConfig.getInstance().getActivity().startActivity(intent)
    }

    /**
     * 通行证实名（未成年人类型），通过或跳过后回传当前账号的登录结果
     */
    @kotlin.jvm.JvmStatic
    public fun passportRealPeron(passedAction: () -> Unit,
                                 failedAction: (() -> Unit)?) {
        val runtimeDirector = com.landaRen.sdk.platform.module.shiren.RealPersonManager.runtimeDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(
                3,
                null,
                arrayOf(passedAction, failedAction)
            )
            return
        }
 // If passportPlatform returns null, the safe call does nothing and neither passedAction nor
 // failedAction is ever invoked.
 val passportManager = com.landaRen.sdk.platform.MDKInternal.passportPlatform()
        passportManager?.realPerson(
            ComboApplication.getCurrentActivity(),
            com.landaren.platform.account.sdk.login.realperson.RealPersonType.GAME_MINOR,
            object : com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback {
                // Each anonymous object has its own director field, separate from the manager's.
                @JvmField
                var runtimeDirector: RuntimeDirector? = null

                override fun onFailed(code: Int, msg: String) {
                    val runtimeDirector = this.runtimeDirector
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector.invocationDispatch(
                            0,
                            this,
                            arrayOf(code, msg)
                        )
                        return
                    }

                    // Shows the message built from code and msg, then waits 100 ms on the main
                    // looper before calling failedAction, which is skipped when null.
                    ReplaceableUIManager.showToast(com.landaRen.sdk.platform.module.passport.PassportBridge.toastMessage(code, msg))
                    Handler(Looper.getMainLooper()).postDelayed(object: Runnable{
                        @JvmField
                        var runtimeDirector: RuntimeDirector? = null

                        override fun run() {
                            val runtimeDirector = this.runtimeDirector
                            if (runtimeDirector?.isRedirect(0) == true) {
                                runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>())
                                return
                            }

                            failedAction?.invoke()
                        }
                    }, 100)
                }

                override fun onSkip() {
                    val runtimeDirector = this.runtimeDirector
                    if (runtimeDirector?.isRedirect(1) == true) {
                        runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>())
                        return
                    }

                    // Skip and success run the same steps in order: close the current SDK
                    // activity, run passedAction, then report the account's aid and token to
                    // LoginManager with false; with no current account both values are null.
                    com.torvinor.openapi.ComboApplication.finishCurrentSDKActivity()
                    passedAction.invoke()
                    val currentAccount = com.landaRen.sdk.platform.MDKInternal.passportPlatform()?.getCurrentAccount()
                    com.landaRen.sdk.platform.module.login.LoginManager.getInstance().loginResult(
                        currentAccount?.getAid(),
                        currentAccount?.getTokenStr(),
                        false
                    )
                }

                // The local body ignores token and extra and reads the token from the current
                // account instead.
                override fun onSuccess(token: String?, extra: String?) {
                    val runtimeDirector = this.runtimeDirector
                    if (runtimeDirector?.isRedirect(2) == true) {
                        runtimeDirector.invocationDispatch(
                            2,
                            this,
                            arrayOf(token, extra)
                        )
                        return
                    }

                    com.torvinor.openapi.ComboApplication.finishCurrentSDKActivity()
                    passedAction.invoke()
                    val currentAccount = com.landaRen.sdk.platform.MDKInternal.passportPlatform()?.getCurrentAccount()
                    com.landaRen.sdk.platform.module.login.LoginManager.getInstance().loginResult(
                        currentAccount?.getAid(),
                        currentAccount?.getTokenStr(),
                        false
                    )
                }
            })
    }
}

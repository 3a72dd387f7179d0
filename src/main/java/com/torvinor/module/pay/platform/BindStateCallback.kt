/*
 * Continues a pay flow after a guest account is bound. On bind success it verifies the login again
 * with the new uid and token, saves the verified account data through PayPlatformHandler, and then
 * runs action. A failure at either stage sends an error code to callback and clears the preloaded
 * web page. Each method first checks the static director field; when that field reports the
 * method's index as redirected, the method hands its arguments to invocationDispatch and skips its
 * own body.
 */
package com.torvinor.module.pay.platform

import com.torvinor.module.platform.PlatformApiServer
import com.landaRen.sdk.platform.callback.BindCallback
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class BindStateCallback(
    private val action: () -> Unit,
    private val callback: IInvokeCallback?
) : BindCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(result: String?, uid: String?, token: String?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(result, uid, token))
            return
        }
        // Re-verify the login with the bound account's uid and token
        val jsonObject = JSONObject().apply {
            put("uid", uid)
            put("token", token)
            // guest is sent as false, so the verify request is made as a non-guest login.
            put("guest", false)
        }
        ComboLoginManager.loginVerify(jsonObject, object :
            ComboLoginManager.IComboLoginVerifyCallback {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onFailed(code: Int, message: String) {
                val director = m__m
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, arrayOf<Any>(code, message))
                    return
                }
                // A failed verify ends the pay with -107, which differs from the -108 used when
                // binding itself fails; the code and message received here are not passed on.
                callback?.callback(-107, "mdk pay failed cause: 游戏切换账号失败.")
                PayPlatformHandler.clearPreloadWeb()
            }

            override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, arrayOf<Any?>(verifyEntity))
                    return
                }
                val account = verifyEntity.toMap()
                // The account map is saved before action runs, so the resumed pay flow sees the
                // updated user data.
                PayPlatformHandler.setUpdateUserData(account)
                action()
            }
        })
    }

    override fun onFailed(message: String?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(message))
            return
        }
        // The user declined to bind the guest account, so the pay ends with -108.
        callback?.callback(-108, "mdk pay failed cause: 游客账号取消绑定.")
        PayPlatformHandler.clearPreloadWeb()
    }
}

/*
 * Base for channel account modules. init applies text-size adjustments from the config_combo.json
 * map, and the two game-init hooks do nothing unless redirected. Two helpers pass login
 * verification requests on to ComboLoginManager. Every method first checks the companion's
 * runtimeDirector and, when its index is redirected, dispatches there instead.
 */
package com.landaren.combo.account

import android.app.Application
import com.torvinor.support.base.Text
import com.torvinor.support.base.Tools
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

abstract class BaseAccountModule : IChannelModule, IGameLifecycle {
    companion object {
        // Hotfix redirection hook
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
    override fun init(context: Application) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0,
                    this,
                    arrayOf(context))
            return
        } else {
            val configMapJson = Tools.getConfigMapJson(context, "config_combo.json")


            // Each key is optional. Its value is parsed with toInt, so a null value counts as 0,
            // while an empty or non-numeric string throws NumberFormatException out of init.
            // Example: word_size_add set to "2" calls Text.changeSize with ADD and 2.
            if (configMapJson.containsKey("word_size_add")) {
                val add: String? = configMapJson["word_size_add"]

                val sizeAdd = add?.toInt() ?: 0
                Text.changeSize(Text.Type.ADD, sizeAdd)
            }

            if (configMapJson.containsKey("word_size_sub")) {
                val sub: String? = configMapJson["word_size_sub"]

                val sizeSub = sub?.toInt() ?: 0
                Text.changeSize(Text.Type.SUB, sizeSub)
            }
        }

    }

    /**
     * Has no body of its own beyond the redirect check, so subclasses that need work at this point
     * must override it.
     */
    override fun onGameInitSuccess() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4,
                    this,
                    arrayOf())
        }

    }

    override fun onGameInitStart() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3,
                    this,
                    arrayOf())
        }

    }
    /**
     * Sends params to ComboLoginManager.loginVerify.
     */
    fun comboLoginVerify(
        params: JSONObject,
        callback: ComboLoginManager.IComboLoginVerifyCallback,
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2,
                    this,
                    arrayOf(params,
                            callback))
            return
        } else {
            ComboLoginManager.loginVerify(params, callback)
        }

    }
    /**
     * Calls ComboLoginManager.comboLoginVerify, which is a different manager method from the one
     * comboLoginVerify above uses.
     */
    fun startComboLogin(params: JSONObject, callback: ComboLoginManager.IComboLoginCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1,
                    this,
                    arrayOf(params,
                            callback))
            return
        } else {
            ComboLoginManager.comboLoginVerify(params, callback)
        }

    }

}

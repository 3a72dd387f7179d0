/*
 * Receives named calls from the combo framework and forwards settings such as device id,
 * environment, game biz, language and volume to InfoModule and the other internals. Calls arrive
 * either through the IInitDispatchModule overrides or through Dispatcher.invoke, which maps
 * function-name strings onto the same methods. Every method in both objects first consults its own
 * m__m field: if it is non-null and isRedirect is true for the method's index, the arguments are
 * passed to invocationDispatch and the local body is skipped. For an unknown name, invoke answers
 * -10 through DefaultInvokeCallback only when a non-negative callbackId is given. Unless
 * redirected, invokeReturn handles no names and returns the same error JSON for every call.
 */
package com.torvinor.framework

import android.app.Application
import com.torvinor.framework.module.info.InfoModule
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

@ComboModule(
    moduleName = "dispatch-module",
    dispatchPath = "all"
)
object DispatchModule : IInitDispatchModule {
    /**
     * Shared by all methods of this object, each using its own index from 0 to 8; the nested
     * Dispatcher has a separate field using indices 0 and 1.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    @ComboInvoke(funcName = "set_device_id")
    override fun setDeviceId(deviceId: String?) {
        m__m?.let { loader ->
            if (loader.isRedirect(0)) {
                loader.invocationDispatch(0, this, arrayOf(deviceId))
                return@setDeviceId
            }
        }

        // The value is forwarded as given, null included.
        InfoModule.setDeviceId(deviceId)
    }

    override fun setEnvironmentAndGameBizForInit(env: Int, gameBiz: String) {
        m__m?.let { loader ->
            if (loader.isRedirect(3)) {
                loader.invocationDispatch(3, this, arrayOf(env, gameBiz))
                return@setEnvironmentAndGameBizForInit
            }
        }

        InfoModule.setEnvAndBizInfo(env, gameBiz)
    }

    override fun setEnvironment(env: Int) {
        m__m?.let { loader ->
            if (loader.isRedirect(7)) {
                loader.invocationDispatch(7, this, arrayOf(env))
                return@setEnvironment
            }
        }
    }

    override fun setLanguage(lang: String) {
        m__m?.let { loader ->
            if (loader.isRedirect(8)) {
                loader.invocationDispatch(8, this, arrayOf(lang))
                return@setLanguage
            }
        }
    }

    @ComboInvoke(funcName = "set_env_and_gamebiz")
    fun setEnvironmentAndGameBizForInvoke(params: String?) {
        m__m?.let { loader ->
            if (loader.isRedirect(2)) {
                loader.invocationDispatch(2, this, arrayOf(params))
                return@setEnvironmentAndGameBizForInvoke
            }
        }

        // Expects JSON with keys "env" and "game_biz". Null params becomes "", which JSONObject
        // rejects with JSONException, as does a missing key; either case only logs and leaves
        // InfoModule untouched. Example: {"env":"2","game_biz":"x"} leads to
        // setEnvAndBizInfo("2".toIntSafely(), "x").
        try {
            val jsonObject = JSONObject(params ?: "")
            val env = jsonObject.getString("env")
            val gameBiz = jsonObject.getString("game_biz")

            InfoModule.setEnvAndBizInfo(env.toIntSafely(), gameBiz)
        } catch (e: JSONException) {
            ComboLog.e("info_set_env_and_gamebiz is not the type of json", e)
        }
    }

    @ComboInvoke(funcName = "set_env")
    override fun setEnvironmentForInit(env: String?) {
        m__m?.let { loader ->
            if (loader.isRedirect(1)) {
                loader.invocationDispatch(1, this, arrayOf(env))
                return@setEnvironmentForInit
            }
        }

        InfoModule.setEnvInfo(env)
    }

    /**
     * 设置当前 App 语言
     */
    @ComboInvoke(funcName = "set_language")
    override fun setLanguageForInit(language: String?) {
        m__m?.let { loader ->
            if (loader.isRedirect(4)) {
                loader.invocationDispatch(4, this, arrayOf(language))
                return@setLanguageForInit
            }
        }

        // A null language ends the call before anything is updated.
        val finalLang = language ?: return
        // The name is converted by FontNameUtils first, so InfoModule and every module from
        // ModulesManager.comboModules() receive the same converted value.
        val standardStringLanguage = FontNameUtils.getInternalLangName(finalLang)

        InfoModule.updateLanguage(standardStringLanguage)

        ModulesManager.comboModules().forEach {
            it.setLanguage(standardStringLanguage)
        }
    }

    @ComboInvoke(funcName = "set_volume")
    override fun setVolume(volume: String?) {
        m__m?.let { loader ->
            if (loader.isRedirect(5)) {
                loader.invocationDispatch(5, this, arrayOf(volume))
                return@setVolume
            }
        }

        // The notice internal gets the raw string while the web view gets it converted with
        // toIntSafely; each call is skipped when its internal accessor returns null.
        ComboInternal.noticeInternal()?.setVolume(volume)
        ComboInternal.webViewInternal()?.setWebViewVolume(volume.toIntSafely())

    }

    override fun init(context: Application) {
        m__m?.let { loader ->
            if (loader.isRedirect(6)) {
                loader.invocationDispatch(6, this, arrayOf(context))
                return@init
            }
        }
    }

    @ComboDispatcher(
        moduleName = "dispatch-module",
        dispatchPath = "all"
    )
    object Dispatcher : IComboDispatcher {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            m__m?.let { loader ->
                if (loader.isRedirect(0)) {
                    loader.invocationDispatch(0, this, arrayOf(functionName, params, callbackId))
                    return@invoke
                }
            }

            // A null params becomes "", and this string, not the parsed object, is what each
            // branch below receives.
            val jsonParams = params ?: ""
            val paramsDic = try {
                JSONObject(jsonParams)
            } catch (e: Exception) {
                JSONObject()
            }

            // The cases match the funcName values on the @ComboInvoke annotations, and each passes
            // the whole params text unchanged, so for "set_language" the entire params string
            // becomes the language argument.
            when (functionName) {
                "set_language" -> {
                    setLanguageForInit(jsonParams)
                }

                "set_device_id" -> {
                    setDeviceId(jsonParams)
                }

                "set_env_and_gamebiz" -> {
                    setEnvironmentAndGameBizForInvoke(jsonParams)
                }

                "set_env" -> {
                    setEnvironmentForInit(jsonParams)
                }

                "set_volume" -> {
                    setVolume(jsonParams)
                }

                else -> {
                    // A negative callbackId means no reply is sent; otherwise the caller is told
                    // code -10 with a message naming the function.
                    if (callbackId >= 0) {
                        val callback =
                            DefaultInvokeCallback(
                                callbackId,
                                ""
                            )
                        callback.callback(-10, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            m__m?.let { loader ->
                if (loader.isRedirect(1)) {
                    // The redirected result is cast to String, so a non-String result throws
                    // ClassCastException here.
                    return loader.invocationDispatch(
                        1,
                        this,
                        arrayOf(functionName, params)
                    ) as String
                }
            }

            val paramsDic = try {
                val jsonString = params ?: ""
                JSONObject(jsonString)
            } catch (e: Exception) {
                JSONObject()
            }

            // For functionName "foo" this returns {"ret":"-10","msg":"no such method: foo found in
            // com.torvinor.framework.DispatchModule$Dispatcher"}; unlike the callback path, ret is
            // a JSON string here.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }
}

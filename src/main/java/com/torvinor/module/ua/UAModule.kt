/*
 * Acts as the module facade registered with the Combo framework. It builds agreement URLs from
 * UAContext values and forwards show, hide and setting calls to UserAgreementHandler. Each show
 * variant first checks skipUA: when the flag is set, the callback gets onSkip at once, and
 * otherwise it is registered with CallbackManager and passed to the handler. setSkipFlag must be
 * called before a show call for the skip to take effect.
 */
package com.torvinor.module.ua

import android.app.Application
import com.torvinor.module.ua.constants.UADomain
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.IUAModuleInternal

@ComboModule(moduleName = "UserAgreementSupport", dispatchPath = "user_agreement")
object UAModule : IUAModuleInternal {
    /**
     * While true, every show variant answers onSkip immediately, registers no callback and shows
     * no screen.
     */
    private var skipUA = false

    /**
     * Intentionally empty. No setup runs when the module is initialised.
     */
    override fun init(context: Application) {
    }

    override fun getCurrentMinorsAgreementUrl(): String {
        val channelId: String = UAContext.getChannelId().toString().ifEmpty { "0.0.0" }
        // Type 4 is the same type that UserAgreementActivity.toMinorsAgreement passes to
        // WebActivity, so both paths build the same URL.
        return UADomain.getAgreementUrl(4, UAContext.appId, UAContext.language, channelId, UAContext.getGameBiz())
    }

    override fun getCurrentPrivacyAgreementUrl(): String {
        val channelId: String = UAContext.getChannelId().toString().ifEmpty { "0.0.0" }
        return UADomain.getAgreementUrl(2, UAContext.appId, UAContext.language, channelId, UAContext.getGameBiz())
    }

    override fun getCurrentThirdPartyAgreementUrl(): String {
        val channelId: String = UAContext.getChannelId().toString().ifEmpty { "0.0.0" }
        return UADomain.getAgreementUrl(5, UAContext.appId, UAContext.language, channelId, UAContext.getGameBiz())
    }

    override fun getCurrentUserAgreementUrl(): String {
        val channelId: String = UAContext.getChannelId().toString().ifEmpty { "0.0.0" }
        return UADomain.getAgreementUrl(1, UAContext.appId, UAContext.language, channelId, UAContext.getGameBiz())
    }

    override fun hide() {
        UserAgreementHandler.getInstance().hide()
    }

    override fun setEnable(enable: Boolean) {
        UserAgreementHandler.getInstance().setEnable(enable)
    }

    override fun setEnvironment(env: Int) {
        // The handler expects a string, so an environment of 2 is passed as "2".
        UserAgreementHandler.getInstance().setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {
        UserAgreementHandler.getInstance().setLanguage(lang)
    }

    override fun setSkipFlag(skip: Boolean) {
        this.skipUA = skip
    }

    override fun show(callback: IUAModule.IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            // The callback is kept in the shared list and also handed to the handler. Repeated
            // shows add more entries until clearCallback runs.
            CallbackManager.registerCallback(callback)
            UserAgreementHandler.getInstance().showUserAgreement(callback)
        }
    }

    override fun showWithParams(params: String, callback: IUAModule.IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            CallbackManager.registerCallback(callback)
            UserAgreementHandler.getInstance().showUserAgreementWithParams(params, callback)
        }
    }

    override fun showWithToken(params: String, callback: IUAModule.IUACallback) {
        if (skipUA) {
            callback.onSkip("auto test skip")
        } else {
            CallbackManager.registerCallback(callback)
            UserAgreementHandler.getInstance().showWithToken(params, callback)
        }
    }

    /**
     * Entry point reached by the dispatch name show_user_agreement. The req argument is ignored.
     * The callback it supplies clears every registered callback on skip and ignores all other
     * events.
     */
    @ComboInvoke(funcName = "show_user_agreement")
    fun show(@ComboParam req: Any?) {
        show(object : IUAModule.IUACallback {
            override fun onSkip(reason: String) {
                CallbackManager.clearCallback()
            }

            override fun onAccept() {}

            override fun onRefuse() {}

            override fun onShown() {}
        })
    }
}

/*
 * Registers the "pay-platform" module under the "pay" dispatch path and adapts the host's
 * lifecycle and payment calls to PayPlatformHandler. When game initialisation succeeds, the
 * handler's init runs, and entering the game starts the A/B test request. startPay forwards its
 * product, price and callback arguments to the pay flow. The nested Dispatcher accepts calls by
 * function name but matches none of them, so every call gets a code -10 "no such method" reply.
 * The other hooks have empty bodies.
 */
package com.torvinor.module.pay.platform

import android.app.Application
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.interf.IPayPlatformModuleInternal
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import org.json.JSONObject

@ComboModule(dispatchPath = "pay", moduleName = "pay-platform")
object PayPlatformModule : IPayPlatformModuleInternal {

    @ComboDispatcher(dispatchPath = "pay", moduleName = "pay-platform")
    object Dispatcher : IComboDispatcher {

        override fun invoke(functionName: String, params: String?, index: Int) {
            val jsonParams = params ?: ""
            // Null or malformed params become an empty JSONObject instead of throwing, so a bad
            // payload cannot crash the dispatch path.
            val jObject =
                try {
                    JSONObject(jsonParams)
                } catch (e: Exception) {
                    JSONObject()
                }

            // A negative index means the caller expects no reply, so the -10 error is delivered
            // only when index is zero or more.
            if (index >= 0) {
                DefaultInvokeCallback(index, "").callback(
                    -10,
                    "no such method: $functionName found in combo."
                )
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val jsonParams = params ?: ""
            val jObject =
                try {
                    JSONObject(jsonParams)
                } catch (e: Exception) {
                    JSONObject()
                }

            // The synchronous variant returns the error as a JSON string, with ret as the string
            // "-10" and the dispatcher's class name in the message.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }

    override fun onGameInitStart() {
        // do nothing
    }

    override fun onGameInitSuccess() {
        ComboLog.d("onGameInit")
        PayPlatformHandler.onGameInit()
    }

    override fun onGameEnter(
        userId: String,
        region: String
    ) {
        ComboLog.d("onGameEnter")
        PayPlatformHandler.startABTestRequest()
    }

    override fun onGameExit() {
        // do nothing
    }

    override fun init(context: Application) {
        // do nothing
    }

    override fun startPay(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        callback: IInvokeCallback
    ) {
        ComboLog.d("startPay")
        PayPlatformHandler.startPayFlow(
            amount,
            gameProductId,
            currency,
            productName,
            productDesc,
            expend,
            notifyUrl,
            priceTier,
            callback
        )
    }

    override fun setEnvironment(environment: Int) {
        // do nothing
    }

    override fun setLanguage(lang: String) {
        // do nothing
    }

    /**
     * The answer comes entirely from PayPlatformHandler.
     */
    override fun didUsePayPlatform(): Boolean {
        ComboLog.d("didUsePayPlatform")
        return PayPlatformHandler.didUsePayPlatform()
    }
}

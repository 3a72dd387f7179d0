/*
 * Handles the A/B test response. Each non-null entry whose configId matches one of four scene ids
 * sets a matching static flag on PayPlatformHandler. It also caches that entry as JSON in
 * preferences, under a key ending with accountId. Scene ids are compared as strings through
 * if/else-if, so an entry that matches the cashier scene is never checked against the other three.
 * After the loop, initPayPlatform runs if didUsePayPlatform holds. A failure is only logged, and
 * the flags keep their earlier values.
 */
package com.torvinor.module.pay.platform

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.entry.ABTestEntry
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.utils.JSONHelper

public class PayPlatformHandlerAbTestCallback(
    val abTestCashierTypeSceneId: String,
    val accountId: String,
    val abTestEnv: ABTestValue
) : ComboResponseCallback<List<ABTestEntry>>() {
    
    public override fun onSuccess(list: List<ABTestEntry>?) {

        ComboLog.d("startABTestRequest onSuccess $list")

        // A null list skips the loop but still reaches the didUsePayPlatform check below.
        list?.filterNotNull()?.forEach {

            if (it.configId == abTestCashierTypeSceneId) {

                // When configs or cardType is missing, the value falls back to
                // ABTestCashierType.OLD.value. A missing cashierId becomes an empty string.
                PayPlatformHandler.abTestCashierType =
                    it.configs?.cardType ?: ABTestCashierType.OLD.value
                PayPlatformHandler.abTestCashierId = it.configs?.cashierId ?: ""
                PreferenceTools.saveString(
                    ComboApplication.getContext(),
                    "mihoyo_pay_platform_ab_test_cache_" + accountId,
                    JSONHelper.toJSONString(it)
                )
            } else if (it.configId == abTestEnv.foldSceneId.toString()) {
                // Defaults differ per flag: a missing foldOther falls back to true, while
                // disableMarket and cashierPreload below fall back to false.
                PayPlatformHandler.abTestFoldOther = it.configs?.foldOther ?: true
                PreferenceTools.saveString(
                    ComboApplication.getContext(),
                    "mihoyo_pay_platform_ab_test_fold_cache_" + accountId,
                    JSONHelper.toJSONString(it)
                )
            } else if (it.configId == abTestEnv.userMarketingSceneId.toString()) {

                PayPlatformHandler.abTestDisableUserMarketing =
                    it.configs?.disableMarket ?: false
                PreferenceTools.saveString(
                    ComboApplication.getContext(),
                    "mihoyo_pay_platform_ab_test_user_marketing_cache_" + accountId,
                    JSONHelper.toJSONString(it)
                )
            } else if (it.configId == abTestEnv.webCashierPreloadSceneId.toString()) {
                PayPlatformHandler.abTestEnablePreload = it.configs?.cashierPreload ?: false
                PreferenceTools.saveString(
                    ComboApplication.getContext(),
                    "mihoyo_pay_platform_ab_test_web_preload_cache_" + accountId,
                    JSONHelper.toJSONString(it)
                )
            }
        }
        // Runs once after the loop, so initPayPlatform sees every flag set by this response.
        if (PayPlatformHandler.didUsePayPlatform()) {
            PayPlatformHandler.initPayPlatform()
        }
    }

    public override fun onFailure(code: Int, e: Throwable) {

        ComboLog.w("startABTestRequest onFailure $code | ${e.message}")
    }
}

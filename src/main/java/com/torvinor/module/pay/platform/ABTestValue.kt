/*
 * Holds per-environment AB test settings: an app id and key plus three scene ids, for fold, user
 * marketing and web cashier preload. Callers pick PROD or DEV and read the getters.
 */
package com.torvinor.module.pay.platform

enum class ABTestValue(
    private val appIdValue: Int,
    private val appKeyValue: String,
    private val foldSceneIdValue: Int,
    private val userMarketingSceneIdValue: Int,
    private val webCashierPreloadSceneIdValue: Int
    ) {
    /**
     * PROD and DEV share no ids, so choosing the wrong entry sends the other environment's ids.
     */
    PROD(
        appIdValue = 45,
        appKeyValue = "YOUR_AB_TEST_PROD_APP_KEY",
        foldSceneIdValue = 236,
        userMarketingSceneIdValue = 242,
        webCashierPreloadSceneIdValue = 289
    ),

    DEV(
        appIdValue = 47,
        appKeyValue = "YOUR_AB_TEST_DEV_APP_KEY",
        foldSceneIdValue = 122,
        userMarketingSceneIdValue = 123,
        webCashierPreloadSceneIdValue = 141
    );

    val appId: Int
        get() = appIdValue

    val appKey: String
        get() = appKeyValue

    val foldSceneId: Int
        get() = foldSceneIdValue

    val userMarketingSceneId: Int
        get() = userMarketingSceneIdValue

    val webCashierPreloadSceneId: Int
        get() = webCashierPreloadSceneIdValue
}

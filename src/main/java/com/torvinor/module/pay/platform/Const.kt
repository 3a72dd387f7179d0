package com.torvinor.module.pay.platform

object Const {

    /* ---------------------- 字符串 ---------------------- */

    const val WE_CHAT_APP_ID_KEY = "wechat_app_id"

    /**
     * AB TEST
     */
    const val AB_TEST_TEST_VALUE = "ab_env_test_value"
    /**
     * AB_TEST_TEST_VALUE and AB_TEST_PROD_VALUE are key names, not the values themselves.
     */
    const val AB_TEST_PROD_VALUE = "ab_env_prod_value"

    /**
     * AB Test 收银台key
     */
    const val AB_TEST_CASHIER_TYPE_SCENE_ID = "ab_test_cashier_type_scene_id"

    /**
     * priceFold AB test key 缓存
     */
    const val LOCAL_CACHE_ABTEST_FOLD_KEY_PREFIX = "mihoyo_pay_platform_ab_test_fold_cache_"

    /**
     * key 缓存
     */
    const val LOCAL_CACHE_ABTEST_KEY_PREFIX = "mihoyo_pay_platform_ab_test_cache_"

    /**
     * 用户营销配置 ABTest 缓存
     */
    const val LOCAL_CACHE_ABTEST_USER_MARKETING_KEY_PREFIX = "mihoyo_pay_platform_ab_test_user_marketing_cache_"

    /**
     * 收银台预加载 ABTest 缓存
     */
    const val LOCAL_CACHE_ABTEST_WEB_PRELOAD_KEY_PREFIX = "mihoyo_pay_platform_ab_test_web_preload_cache_"

    /**
     * 配置文件asset名
     */
    const val ASSET_CONFIG_NAME = "pay_platform_config.json"
}

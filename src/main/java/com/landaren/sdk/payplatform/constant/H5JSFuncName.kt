/*
 * Names the JavaScript functions that connect native code with the H5 cashier page. They cover
 * storage get, set and remove, showing, opening and closing WebViews, WeChat and Alipay pay and
 * auth, SDK pay, pay results, event tracking, native resume, back-event interception, and queries
 * for native pay platforms and version.
 */
package com.landaren.sdk.payplatform.constant

// 调用js的函数
object H5JSFuncName {

    const val SET_STORAGE_ITEM = "MiHoYoSetStorageItem"

    const val GET_STORAGE_ITEM = "MiHoYoGetStorageItem"

    const val REMOVE_STORAGE_ITEM = "MiHoYoRemoveStorageItem"

    const val SHOW_WEB = "MiHoYoShowWebView"

    const val CLOSE_WEBVIEW = "MiHoYoCloseWebView"

    const val OPEN_WEBVIEW = "MiHoYoOpenWebView"

    const val PAY_RESULT = "MiHoYoPayResult"

    const val TRACK_EVENT = "MiHoYoTrackEvent"

    const val NATIVE_ON_RESUME = "MiHoYoNativeResume"

    const val WECHAT_PAY = "MiHoYoWXpay"

    const val ALI_PAY = "MiHoYoAlipay"

    const val WECHAT_AUTH = "MiHoYoWXAuth"

    const val ALI_AUTH = "MiHoYoAliAuth"

    const val BACK_EVENT = "MiHoYoInterceptBackEvent"

    const val SDK_PAY = "MiHoYoSdkPay"

    const val GET_PLATFORMS = "MiHoYoGetNativePayPlatforms"

    const val GET_NATIVE_PAY_VERSION = "MiHoYoGetNativePayVersion"
}

/*
 * Web function names built from BASE, so SET_WEB_VIEW_VOLUME is "web_set_volume".
 */
package com.landaRen.sdk.constants

object WebViewConst {

    object FuncName {
        const val BASE = "web_"
        const val SET_WEB_VIEW_VOLUME = "${BASE}set_volume"

    }
}

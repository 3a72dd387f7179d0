package com.torvinor.support.basewebview.constans

/**
 * These are the "type" values JsFactory matches in page messages.
 */
object JsConstant {

    //get config volume js_function_name
    const val JSBRIDGE_GET_GAME_VOLUME = "getGameVolume"

    //get request header js_function_name
    const val JSBRIDGE_GET_HTTP_HEADER_BRIDGE_NAME = "getHTTPRequestHeaders"
}

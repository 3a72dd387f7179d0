/*
 * Answers a JavaScript bridge call with the device fingerprint under device_fp, along with code 0
 * and the message "success".
 */
package com.landaRen.sdk.webview.common.system.software.broswer

import android.webkit.WebView

import com.torvinor.support.basewebview.js.BaseCallbackBridge
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier

import org.json.JSONException
import org.json.JSONObject

class DeviceFingerprintBridge: BaseCallbackBridge() {

    @Throws(JSONException::class)
    override fun invoke(webview: WebView?, params: JSONObject?, callback: String?) {
        // When the page passes no callback name, nothing is sent back.
        callback?.apply {
            this@DeviceFingerprintBridge.callback(webview, this,0, "success", mapOf(
                    "device_fp" to DeviceUniqueIdentifier.obtain()
            ))
        }
    }

}

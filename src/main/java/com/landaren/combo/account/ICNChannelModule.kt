/*
 * Declares what a channel module supplies: an asynchronous anti-addiction check returning JSON or
 * an error, QR-code data, and an interval time.
 */
package com.landaren.combo.account

import org.json.JSONObject
import java.util.HashMap

interface ICNChannelModule {

    interface IAntiAddictionCallback {

        fun onSuccess(data: JSONObject)

        fun onFailed(errCode: Int, exception: Exception)
    }

    fun checkAntiAddiction(callback: IAntiAddictionCallback)

    fun getQrCodeRawData(): HashMap<String, Any>

    fun antiAddictionIntervalTime(): Long
}

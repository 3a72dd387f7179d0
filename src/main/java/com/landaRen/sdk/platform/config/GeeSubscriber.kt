/*
 * Callback that supplies a key JSON object and receives a result string.
 */
package com.landaRen.sdk.platform.config

import org.json.JSONObject

interface GeeSubscriber {
    fun onSuccess(result: String?)
    fun getGeeKey(): JSONObject
}

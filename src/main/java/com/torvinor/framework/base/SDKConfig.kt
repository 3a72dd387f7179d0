/*
 * Holds a process-wide singleton with the current activity and the host's ComboCallback. It
 * forwards named results to that callback and reports each one through ComboDataReportUtils. init
 * must run before activity is read, because the field is lateinit.
 */
package com.torvinor.framework.base

import android.app.Activity
import com.torvinor.framework.ComboCallback
import com.torvinor.support.base.utils.ComboDataReportUtils

class SDKConfig private constructor() {
    var callback: ComboCallback? = null
    lateinit var activity: Activity

    fun callback(funcName: String, result: String) {
        if (callback != null) {
            callback?.onResult(funcName, result)
        }
        // Reporting happens even when no callback is set.
        ComboDataReportUtils.report("callback", funcName, "", result)
    }

    fun init(activity: Activity, comboCallback: ComboCallback) {
        this.activity = activity
        this.callback = comboCallback
    }

    private object SDKConfigHolder {
        val holder = SDKConfig()
    }

    companion object {

        const val BASE_PRE_NAME = "combo_sdk_"
        const val PLAT = "Android"
        const val PLAT_LOWER = "android"
        const val CHANNEL_CONFIG_PATH = "channel_config_v1.5.json"

        /**
         * Both accessors return the same instance. JvmName avoids a JVM signature clash between
         * this property's getter and getInstance().
         */
        @get:JvmName("instanceValue")
        val instance: SDKConfig = SDKConfigHolder.holder
        fun getInstance(): SDKConfig = instance
    }
}

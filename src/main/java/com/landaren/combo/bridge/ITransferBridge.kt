/*
 * Bridge contract: init with an Activity, send string messages by object and function name, return
 * the current Activity.
 */
package com.landaren.combo.bridge

import android.app.Activity

interface ITransferBridge {

    fun init(activity: Activity)

    fun sendMessage(gameObject: String, funcName: String, message: String)

    fun currentActivity(): Activity
}

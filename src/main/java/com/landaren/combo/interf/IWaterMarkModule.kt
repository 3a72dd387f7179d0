/*
 * Declares watermark setup, covering the game activity, config and enable switch, plus an
 * asynchronous request for a watermark bitmap.
 */
package com.landaren.combo.interf

import android.app.Activity
import android.graphics.Bitmap

interface IWaterMarkModule : IComboModuleInterfaceRoot, IGameLifecycle {
    interface WatermarkBitmapCallBack {
        fun onSuccess(bitmap: Bitmap)
        fun onFailed(code: Int, msg: String)
    }

    fun setGameActivity(activity: Activity)
    fun callerSetConfig(params: String?)
    fun callerSetEnable(enable: String?)
    /**
     * ratio defaults to 30 when omitted; the result comes back through the callback as a bitmap or
     * as an error code with a message.
     */
    fun requestWatermarkWithSpecialRation(width: Int, height: Int, ratio: Int = 30, callBack: WatermarkBitmapCallBack)
}

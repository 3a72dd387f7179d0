/*
 * Receives a payment's outcome as success with optional card data, failure, cancellation, an
 * unknown result or missing WeChat.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Serializable lets an instance be stored in a Bundle or Intent extra.
 */
@Keep
interface SdkPayCallback : Serializable {

    fun onWechatNotInstall()

    fun onSuccess(msgCode: Int, label: String?, cardInfo: Map<String, Any>?)

    fun onFailed(msgCode: Int, label: String?)

    fun onCancel(msgCode: Int, label: String?)

    fun onUnknown(message: String?)
}

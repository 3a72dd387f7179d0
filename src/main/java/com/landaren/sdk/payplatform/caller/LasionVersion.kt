/*
 * Constant version strings for the SDK and its log-tracking model.
 */
package com.landaren.sdk.payplatform.caller

object LasionVersion {
    /**
     * SDK版本号
     */
    const val SDK_VERSION = "2.0.0"

    /**
     * 日志追踪模型版本号
     */
    const val LOG_VERSION = "1.0"
}

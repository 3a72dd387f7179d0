/*
 * Holds feature id strings that callers pass to DrmManager.isGray as config keys.
 */
package com.torvinor.framework.drm

object FeatureId {
    /** 登录前初始化日志开关 */
    const val INIT_LOG_BEFORE_LOGIN = "initLogBeforeLogin"

    /** 谷歌新流程支付开关 */
    const val IS_GOOGLE_PAY_V2 = "isGooglePayV2"

    /** 登录后初始化日志开关 */
    const val INIT_LOG_AFTER_LOGIN = "initLogAfterLogin"

}

package com.landaren.platform.account.sdk.callback

/** Stand-in for the passport SDK's captcha-send callback (an outside sign-in SDK, not in this build). */
interface ISendCaptchaCallback {
    fun onCancel()

    fun onFailed(code: Int, msg: String)

    /** [success] false: no new captcha was sent (one is still valid); [countdown] seconds until the next. */
    fun onSuccess(success: Boolean, countdown: Int)
}

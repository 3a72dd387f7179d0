/*
 * Adds captcha text to an email captcha request, passing ticket and type through.
 */
package com.landaRen.sdk.platform.entity

open class VerifyMobileCaptchaRequest(
    actionTicket: String,
    actionType: String,
    val captcha: String
) : EmailCaptchaRequest(actionTicket, actionType)

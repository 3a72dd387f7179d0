/*
 * Extends the email captcha request with the captcha text, passing ticket and type through.
 */
package com.landaRen.sdk.platform.entity

open class VerifyEmailCaptchaRequest(
    actionTicket: String,
    actionType: String,
    val captcha: String
) : EmailCaptchaRequest(actionTicket, actionType)

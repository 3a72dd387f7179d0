/*
 * Handles API errors so that error code -100 logs the user out without confirmation, shows the
 * message and reports the code and message to mBlock. Other codes follow the base handler.
 */
package com.landaren.gamecloud.torvinor

import app.common.util.AppUtil
import app.net.error2.ApiErrorHandler
import app.net.error2.ApiException

class LoginStatusErrorConsumer(
    private val mShowApiToast: Boolean = true,
    private val mShowBaseToast: Boolean = true,
    private val mBlock: (Int, String) -> Unit = { _, _ -> }
) : ApiErrorHandler(mShowApiToast, mShowBaseToast, mBlock) {

    override fun onApiExceptionCall(apiException: ApiException) {
        if (apiException.errorCode == -100) {
            // 没有查询到登陆信息，登出不再弹框提示
            SdkLoginManager.instance.logoutWithoutConfirm()
            AppUtil.showToast(apiException.message)
            mBlock.invoke(apiException.errorCode, apiException.errorMessage)
        } else {
            super.onApiExceptionCall(apiException)
        }
    }

    // Left empty, so errors are never logged here.
    override fun logError(e: Throwable) {
    }
}

/*
 * Sorts backend result codes into those shown in a dialog and those shown as a toast; a code in
 * neither list matches neither check.
 */
package com.landaren.sdk.payplatform.constant

/**
 * @Describe 后台返回的ResultCode状态码
 */
internal object RemoteCode {

    fun checkOrderFailNeedDialog(errorCode: Int): Boolean {
        return arrayOf(
            1001, 1000, 3002, 3003, 3004, -7000, -7001
        ).contains(errorCode)

    }

    fun checkOrderFailNeedToast(errorCode: Int): Boolean {
        return arrayOf(
            2000, 4000, 6000, 6100, 6200, 6300, 6400
        ).contains(errorCode)
    }

}

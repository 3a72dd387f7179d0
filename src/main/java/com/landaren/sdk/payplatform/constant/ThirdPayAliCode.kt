/*
 * Alipay result status codes, held as strings rather than ints, unlike ThirdPayWXCode.
 */
package com.landaren.sdk.payplatform.constant

object ThirdPayAliCode {
    const val PAY_SUCCESS = "9000"
    const val PAY_FAILED = "4000"
    const val PAY_NET_ERROR = "6002"
    const val PAY_CANCEL = "6001"
    const val PAY_UNKNOWN = "8000"
    const val PAY_UNKNOWN_ALSO = "6004"
}

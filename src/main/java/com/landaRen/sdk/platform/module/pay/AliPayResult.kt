/*
 * Wraps a raw payment result map by copying only its resultStatus, result and memo entries into
 * fields, and classifies the outcome by comparing resultStatus against fixed status codes.
 */
package com.landaRen.sdk.platform.module.pay

import android.text.TextUtils

class AliPayResult(rawResult: Map<String, String>) {
    var resultStatus: String? = ""
    var result: String? = ""
    var memo: String? = ""
    /**
     * Other keys are ignored. A field whose key is missing keeps its empty-string default, and any
     * exception is printed with the fields left as already set.
     */
    init {
        try {
            for (key in rawResult.keys) {
                when {
                    TextUtils.equals(key, "resultStatus") -> {
                        resultStatus = rawResult[key]
                    }
                    TextUtils.equals(key, "result") -> {
                        result = rawResult[key]
                    }
                    TextUtils.equals(key, "memo") -> {
                        memo = rawResult[key]
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //提取出的支付返回结果
    private fun gatValue(content: String, key: String): String {
        val prefix = "$key={"
        return content.substring(
            content.indexOf(prefix) + prefix.length,
            content.lastIndexOf("}")
        )
    }

    val isSuccess: Boolean
        get() = TextUtils.equals(resultStatus, "9000")

    val isPaying: Boolean
        get() = TextUtils.equals(resultStatus, "8000")

    val isCancel: Boolean
        get() = TextUtils.equals(resultStatus, "6001")

    /**
     * Either of two codes counts here. TextUtils.equals lets a null status compare as false
     * instead of throwing.
     */
    val isRepay: Boolean
        get() = TextUtils.equals(resultStatus, "6002") || TextUtils.equals(resultStatus, "5000")

    override fun toString(): String {
        return "AliPayResult(resultStatus=$resultStatus, result=$result, memo=$memo)"
    }

}

/*
 * Turns a Throwable into a localized user-facing message built from MultiLangManager strings. It
 * starts from the unknown-host text and replaces it only for API errors that carry a description,
 * HTTP status errors and socket timeouts. If any exception occurs during lookup, it is logged and
 * an empty string is returned.
 */
package com.landaren.combo.net

import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ErrorTranslator {
    @JvmField
    var m__m: RuntimeDirector? = null

    fun getErrorMsg(t: Throwable): String {
        m__m?.takeIf { it.isRedirect(0) }?.run {
            return invocationDispatch(0, this@ErrorTranslator, arrayOf<Any?>(t)) as String
        }
        return try {
            // Connection failures and unrecognized exception types fall through the when below and
            // keep this default.
            var errorMsg = MultiLangManager.getString("http_unknow_host")
            val timeoutMsg = MultiLangManager.getString("http_time_out")
            when (t) {
                is APIException -> {
                    if (!t.describe.isNullOrEmpty()) {
                        errorMsg = t.describe
                    }
                }
                is HttpException -> {
                    when {
                        // 429 is tested before the generic 4xx branch, so it gets its own message
                        // without a code suffix.
                        t.code() == 429 -> {
                            errorMsg = MultiLangManager.getString("status_code_429")
                        }
                        // Example: code 404 starts with "4", giving the 4xx text followed by
                        // "(404)"; a code such as 302 matches no branch and keeps the default.
                        t.code().toString().startsWith("4") -> {
                            errorMsg =
                                MultiLangManager.getString("status_code_4xx") + "(${t.code()})"
                        }
                        t.code().toString().startsWith("5") -> {
                            errorMsg =
                                MultiLangManager.getString("status_code_5xx") + "(${t.code()})"
                        }
                    }
                }
                is UnknownHostException -> {
                    // the unknown-host message is already the default
                }
                is SocketTimeoutException -> {
                    errorMsg = timeoutMsg
                }
                is ConnectException -> {
                }
                else -> {
                }
            }
            errorMsg
        } catch (e: Throwable) {
            LogUtils.e("ErrorTranslator error", e)
            ""
        }
    }
}

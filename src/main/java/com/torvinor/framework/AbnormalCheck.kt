/*
 * Tracks whether the network layer has hit a parse failure and reports every network exception it
 * sees as an alarm. init resets checkResult to NORMAL and registers one common exception handler
 * on NetClient. Each error reaching that handler is sent to reportAbnormalAlarm, and an
 * HttpParseException also switches checkResult to URL_INVALIED_WHEN_PULL_CONFIG with the error
 * tag. checkResult can be read from outside but is only written inside this object. Each entry
 * point first checks m__m: if it is set and isRedirect is true for that method's index, the
 * arguments go to invocationDispatch and the local body is skipped.
 */
package com.torvinor.framework

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.exception.HttpParseException
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object AbnormalCheck {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Starts as NORMAL with an empty msg; once the handler sets the URL-invalid state, only
     * another init call sets it back here.
     */
    var checkResult = CheckResult(AbnormalCode.NORMAL, "")
        private set
    const val URL_INVALID_WHEN_PULL_CONFIG_MSG = "S_ERRTAG0001"

    /**
     * 异常结果的状态码
     * 1. NORMAL(0):正常状态
     * 2. URL_INVALIED_WHEN_PULL_CONFIG(-1):拉取配置时， 请求地址不合法
     */
    enum class AbnormalCode(val type: Int) {
        NORMAL(0),
        URL_INVALIED_WHEN_PULL_CONFIG(-1)
    }

    /*
     * 数据类
     * 1. code: [AbnormalCode] 异常类型
     * 2. msg:String 异常相关信息
     */
    data class CheckResult(
        val code: AbnormalCode,
        val msg: String
    )

    /*
      * 上报异常信息
      */
    fun reportAbnormalAlarm(msg: String) {
        m__m?.let { loader ->
            if (loader.isRedirect(2)) {
                loader.invocationDispatch(2, this, arrayOf(msg))
                return@reportAbnormalAlarm
            }
        }
        /**
         * Exceptions from the reporting call are caught and printed, so a failed alarm never
         * throws back into the network error handler that called it.
         */
        try {
            val paramMap = mapOf(
                // 网络请求失败
                "network_error_code" to NetworkErrCode.REQUEST_EXCEPTION.code,
                "module" to "abnormal_check"
            )
            KibanaDataReport.getInstance().alarm(
                KibanaAlarmCode.CODE_NET_EXCEPTION.code,
                msg,
                paramMap
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init() {
        m__m?.let { loader ->
            if (loader.isRedirect(0)) {
                loader.invocationDispatch(0, this, EmptyArray.EMPTY)
                return@init
            }
        }
        // 异常检测处理
        checkResult = CheckResult(AbnormalCode.NORMAL, "")
        NetClient.registerCommonExceptionHandler(object : NetClient.IExceptionHandler {
            override fun onError(exception: Throwable) {
                m__m?.let { loader ->
                    if (loader.isRedirect(0)){
                        loader.invocationDispatch(0, this, arrayOf(exception))
                        return@onError
                    }
                }
                // Only HttpParseException changes checkResult; any other exception is reported but
                // leaves the state as it was.
                if (exception is HttpParseException) {
                    checkResult =
                        CheckResult(
                            AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,
                            URL_INVALID_WHEN_PULL_CONFIG_MSG
                        )
                }
                // For a message "timeout" the alarm text is "err:timeout"; a null message gives
                // "err:null".
                reportAbnormalAlarm("${"err"}:${exception.message}")
            }
        })
    }
}

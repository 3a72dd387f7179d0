/*
 * Acts as an OkHttp interceptor that records the calls passing through it while enabled. intercept
 * lets the rest of the chain run first, then, if open, builds a WolfHttpLogInfo from the request,
 * response and start time and saves it asynchronously only when it is valid. If proceed throws, an
 * entry built from the exception is saved whatever the flag says, and the exception is rethrown.
 * attach turns recording on, and setOpen and close toggle it.
 */
package wolf.monitor.report

import android.content.Context
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import wolf.core.WolfLogger
import wolf.core.WolfModule
import wolf.monitor.info.LogInfoFactory
import app.storage2.WolfStorage

/**
 *@description：拦截okhttp内部的请求， 可以获取每一条请求的信息
 */
class HttpLogInterceptor(var enabled: Boolean = false) : WolfModule, Interceptor {

    private fun logRequest(request: Request, response: Response, startNs: Long) {
        try {
            WolfLogger.logDebug("startNs:$startNs")
            val logInfo: WolfHttpLogInfo = LogInfoFactory.buildLogInfo(request, response, startNs)
            if (logInfo.isvalid()) {
                //确保是有效的接口 保存起来
                WolfLogger.logDebug("logInfo time:${logInfo.time} path:${logInfo.path}")
                WolfStorage.saveAsync(logInfo)
            }


        } catch (e: Exception) {
            e.printStackTrace()
            WolfLogger.logError("wolf-monitor", "WolfHttpLogInterceptor error : ${e.message}")
        }
    }

    override fun attach(context: Context) {
        setOpen(true)
    }

    override fun getFeatureInfo(): WolfModule.FeatureInfo {
        return WolfModule.FEATURES.httpLog()
    }


    override fun setOpen(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun close() {
        setOpen(false)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // The start time is taken before proceed(), so the measured time covers the whole rest of
        // the chain. It is kept per call, so overlapping calls keep their own value.
        val startNs = System.nanoTime()
        try {
            var response = chain.proceed(request)
            // The flag is checked after proceed, so when disabled the request still goes through
            // the chain and only the logging is skipped.
            if (!isOpen()) {
                //未开启时直接返回
                return response
            }
            this.logRequest(request, response, startNs)
            this.reportResponse(request, response)
            return response
        } catch (e: Exception) {
            //将异常 也保存起来
            WolfStorage.saveAsync(LogInfoFactory.buildLogInfo(request, e))
            // Rethrown unchanged so the caller sees the same failure it would without this
            // interceptor.
            throw e
        }
    }

    /**
     * 处理服务器返回的响应，目前为空实现
     */
    private fun reportResponse(request: Request, response: Response) {

    }

    override fun isOpen(): Boolean {
        return enabled
    }

}

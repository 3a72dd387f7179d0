/*
 * Bootstraps the SDK from an Application. It installs a crash handler that swallows two kinds of
 * linkage error, then initializes the reporting, language, font, logging, tracing and config
 * singletons. Next it registers global HTTP interceptors in the order gzip, header injection,
 * reporting, logging, and initializes every module. Finally it hooks invoke and callback tracing
 * and registers a remote-config callback that can retune connection keep-alive later.
 */
package com.torvinor.framework

import android.app.Application
import com.landaren.combo.tracer.ComboTracker
import android.content.pm.ApplicationInfo
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.http.GzipRequestInterceptorKt
import com.landaRen.support.http.OkhttpHelper
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ReportInterceptor
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.font.DownloadHelper
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.language.MultiRegionManager
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.NetClient
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.utils.JSONHelper
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import java.net.URLEncoder

object Initializer {
    fun start(application: Application) {
        val defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous default handler is captured first and receives every other crash. Only when
        // the throwable's cause, not the throwable itself, is UnsatisfiedLinkError or
        // NoClassDefFoundError is it logged and reported instead of being forwarded.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            if (e.cause is UnsatisfiedLinkError || e.cause is NoClassDefFoundError) {
                ComboLog.w("catch oa id exception", e)
                KibanaDataReport.getInstance().report(mapOf("CrashCatch" to e.message))
            } else {
                defaultUncaughtHandler?.uncaughtException(t, e)
            }
        }
        KibanaDataReport.getInstance().init(application)
        MultiLangManager.init(application)
        MultiRegionManager.init(application)
        ComboFontManager.init(application)
        ComboLog.init(application, "TorviNor")
        ComboTracker.init(application)
        ConfigCenter.init(application)
        UIConfigCenter.init(application)

        // Network client configuration
        ComboNetClient.addGlobalInterceptor(GzipRequestInterceptorKt())
        // The builder is rebuilt for every request. header() replaces any same-named header, so
        // the values in httpHeader win over those already on the request.
        ComboNetClient.addGlobalInterceptor(Interceptor { chain ->
            val builder = chain.request().newBuilder()
            ComboNetClient.httpHeader.forEach { (key, value) ->
                builder.header(key, value)
            }
            // Single-argument URLEncoder.encode uses the platform default charset, so a name like
            // "My Phone" becomes "My+Phone" and stays a legal header value.
            val encodeName = URLEncoder.encode(DeviceUtils.getUserName(ComboApplication.getContext()))
            builder.header("x-rpc-device_name", encodeName)
            // The flag is set or stripped on each request, so toggling enableUiAutoTest takes
            // effect without rebuilding the client.
            if (ComboNetClient.enableUiAutoTest) {
                builder.header("x-rpc-auto_test", "true")
            } else {
                builder.removeHeader("x-rpc-auto_test")
            }
            return@Interceptor chain.proceed(builder.build())
        })
        ComboNetClient.addGlobalInterceptor(ReportInterceptor())
        // Debuggable builds log full bodies, while others log only request and response lines.
        val httpLogLevel =
            if ((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.BASIC
            }
        ComboNetClient.addGlobalInterceptor(
            HttpLoggingInterceptor { message ->
                LoggerFactory.default().d(message)
            }
                .setLevel(httpLogLevel)
        )

        ModulesManager.comboModules().forEach {
            it.init(application)
        }

        // Each call's index, path and params are traced before process runs it.
        ComboInternal.registerInvokeInterceptor {
            val invokePath = it.invokePath
            SDKInternalTracer.reportInvoke(invokePath.index, invokePath.path(), invokePath.params)
            it.process(invokePath)
        }

        ComboInternal.registerCallbackInterceptor {
            val data = HashMap<String, Any>()
            data["ret"] = it.returnCode
            data["msg"] = it.returnMessage
            // The HashMap is typed Any, so a null payload becomes an empty placeholder object in
            // the report only.
            data["data"] = it.data ?: Any()
            SDKInternalTracer.reportCallback(it.invokeIndex, it.invokeName, JSONHelper.toJSONString(data))
            // The original arguments are passed on unchanged, including a null data.
            it.process(it.invokeIndex, it.invokeName, it.returnCode, it.returnMessage, it.data)
        }

        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                // If the key is missing the value stays 0, so the check below returns without
                // touching any client.
                var keepALiveTime = 0
                config["http_keep_alive_time"]?.run {
                    try {
                        // The value is parsed through Double and truncated, so "45.9" gives 45.
                        keepALiveTime = toString().toDouble().toInt()
                    } catch (e: NumberFormatException) {
                        ComboLog.w("format http_keep_alive_time exception", e)
                        // This return leaves whenReady because run is inlined, so a malformed
                        // value changes nothing.
                        return
                    }
                }
                if (keepALiveTime <= 0) return
                // The value is clamped, so 600 becomes 300, while 0 or negatives were already
                // rejected.
                if (keepALiveTime > 300) keepALiveTime = 300
                // The same clamped value is pushed to each HTTP holder, with a fresh
                // ComboNetClient instance created after NetClient is reset.
                NetClient.resetKeepAliveConnectTime(keepALiveTime)
                ComboNetClient.newInstanceDueToKeepAlive()
                DownloadHelper.getInstance().resetKeepAliveConnectTime(keepALiveTime)
                OkhttpHelper.resetKeepAliveConnectTime(keepALiveTime)
            }
        })
    }
}

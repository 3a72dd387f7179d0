/*
 * Routes web-page log entries to a telemetry service, with a config-driven on/off switch and a
 * minimum level. Entries arriving through the Dispatcher's upload call go to h5log, which acts on
 * the shared state field. Before the remote config is ready (state 0) entries are queued in
 * helper. When the config callback in init fires, it either enables reporting and replays the
 * queue, or disables reporting and empties the queue. setEnvironment picks the area and endpoint
 * that initTelemetry later reads.
 */
package com.torvinor.framework.module.log

import android.app.Application
import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.H
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.utils.JSONHelper
import com.landaren.telemetry.Telemetry
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

@ComboModule(dispatchPath = "h5log", moduleName = "LogModule")
object LogModule : IComboModuleInterfaceRoot {
    /**
     * h5log将遵循以下的规则：
     * 1 组件启动之前（state为0），使用offer方法将log放入队列中。直到当前环境初始化完成，才置state为>0
     * 2 配置未开启时置state为<0，此后的log直接丢弃。
     * 3 以上基本可保证在启动时机下，组件初始化后对LogHelper而言，数据可被一次性全部handle
     */
    private var state = 0 //全局启动状态
    /**
     * Overwritten by setEnvironment; initTelemetry reads whatever value is current when the config
     * becomes ready, so an environment set afterwards does not reach Telemetry.
     */
    private var area = "cn"
    private var url = ""
    /**
     * Threshold compared by enum ordinal in h5log; replaced only when the remote config names a
     * valid LogLevel.
     */
    private var logLevel = LogLevel.Info

    private val helper: LogHelper<String> = LogHelper()
    /**
     * One worker thread, so reports are sent off the caller's thread and in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()


    /**
     * Runs only once the config enables logging, using the area and url chosen by setEnvironment.
     */
    fun initTelemetry(context: Context) {
        Telemetry.initEnv(context, 0, 0)
        val config = mapOf("area" to area)
        Telemetry.setConfig(JSONHelper.toJSONString(config))
        Telemetry.startKibanaService(url)
    }

    @ComboInvoke(funcName = "upload")
    fun h5log(params: String?) {
        // Once disabled, every later entry is dropped, including entries replayed from the queue.
        if (state < 0) { //组件已关闭
            return
        }
        if (params == null) return
        // Positive state means the config enabled logging; zero means it is still pending, so the
        // entry is queued at the end.
        if (state > 0) {
            executor.submit(Runnable {
                try {
                    val jObj = JSONObject(params) //log 参数
                    // valueOf throws for a missing or unknown level name; the catch below logs the
                    // raw params and skips the entry.
                    val level = LogLevel.valueOf(jObj.getString("log_level"))

                    //kibana默认字段
                    jObj.put("device_id", SDKInfo.deviceId())
                    jObj.put("sdk_env", H.getEnv())
                    jObj.put("device_name", DeviceUtils.getUserName(ComboApplication.getContext()))
                    jObj.put("bundle_id", ComboApplication.getContext().applicationInfo.packageName)
                    // Levels declared earlier in LogLevel than the configured threshold are
                    // dropped after enrichment.
                    if (level.ordinal >= logLevel.ordinal) {
                        Telemetry.reportToKibana(url, jObj.toString(), 0, true)
                    }
                } catch (e: Exception) {
                    ComboLog.e("cast h5log string error: " + params)
                }
            })
        } else {
            helper.offer(params)
        }
    }

    override fun init(context: Application) {
        // Calls whose module name is "h5log" are handled directly; every other module goes through
        // normal processing.
        ComboInternal.registerInvokeInterceptor { invocation ->
            when(invocation.invokePath.moduleName) {
                "h5log" -> invocation.directProcess(invocation.invokePath)
                else -> invocation.process(invocation.invokePath)
            }
        }
        val configCenter = ConfigCenter.prodConfig()
        configCenter.registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                val h5logConfig = JSONHelper.fromJSON(config["h5log_config"].toString(), LogConfig::class.java)
                // Any config that is missing, unparsable or has enable other than 1 takes the
                // disabled branch.
                if (h5logConfig != null && h5logConfig.enable == 1) {
                    initTelemetry(context)
                    // 校验配置类
                    val validLogLevel = LogLevel.values().map { logLevel -> logLevel.name }
                    // An unrecognised level name leaves the current threshold in place instead of
                    // throwing from valueOf.
                    if (validLogLevel.contains(h5logConfig.level)) {
                        logLevel = LogLevel.valueOf(h5logConfig.level)
                    }
                    //标记为已启动，并处理队列中的log
                    state = 1
                    // state is set to 1 first, so each replayed message takes the executor branch
                    // of h5log instead of being queued again.
                    helper.loop { message ->
                        h5log(message)
                    }
                } else {
                    state = -1
                    // Queued entries are discarded; with state at -1 no new ones are added.
                    helper.clear()
                }
            }
        })
    }

    override fun setEnvironment(environment: Int) {
        // Only the overseas flag and the dev check decide area and url; the environment argument
        // is not read.
        if (ConfigCenter.currentConfig().isOversea) {
            area = "os"
            url = if (H.isDev()) {
                "https://dev-os.logs-global.example/common/h5log/log/batch?topic=plat_explog_sdk_v2"
            } else {
                "https://api-os.logs-global.example/common/h5log/log/batch?topic=plat_explog_sdk_v2"
            }
        } else {
            area = "cn"
            url = if (H.isDev()) {
                "https://dev.logs-cn.example/common/h5log/log/batch?topic=plat_explog_sdk_v2"
            } else {
                "https://api.logs-cn.example/common/h5log/log/batch?topic=plat_explog_sdk_v2"
            }
        }
    }

    override fun setLanguage(lang: String) {
    }

    @ComboDispatcher(dispatchPath = "h5log", moduleName = "LogModule")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, params: String?, optionCallbackId: Int) {
            // A null params becomes an empty string, so h5log's null check never triggers from
            // here; the empty string is queued or fails JSON parsing later.
            val finalParams = params ?: ""
            val jObj = try {
                JSONObject(finalParams)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "upload" -> LogModule.h5log(finalParams)
                else -> {
                    // A negative callback id means the caller wants no reply, so unknown functions
                    // are ignored silently.
                    if (optionCallbackId >= 0) {
                        DefaultInvokeCallback(optionCallbackId, "").callback(
                                -10, "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val finalParams = params ?: ""
            val jObj = try {
                JSONObject(finalParams)
            } catch (e: Exception) {
                JSONObject()
            }
            // Every function name gets this -10 error string, because no synchronous functions are
            // dispatched.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }
}

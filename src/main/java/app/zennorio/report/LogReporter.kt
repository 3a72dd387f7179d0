/*
 * Tags log maps with a module name, a step and optional data, and sends them through a Kibana
 * reporter. Every report form ends in report(logInfo). Until initialize has run, that method
 * queues the map in pendingLogs; afterwards it adds the uid and aid from LoginSession and passes
 * the map to Kibana. initialize gives Kibana a config whose post method sends the JSON over OkHttp
 * to a host chosen by the environment code, then flushes the queue. The single instance lives in
 * InstanceHolder, and several equivalent getters reach it.
 */
package app.zennorio.report

import android.content.Context
import app.zennorio.env.EnvConfig
import app.common.util.DeviceUtils2
import app.common.util.LogUtils2
import app.common.util2.JsonUtils
import app.device.Kibana
import app.device.KibanaConfig
import com.landaren.zennorio.commonlib.manager.SelronexStep
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.zennorio.commonlib.manager.ObrevoStep
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.util.concurrent.CopyOnWriteArrayList

class LogReporter private constructor() {

    companion object {
        const val MINOR_API_URL = "https://api.example/"
        const val DEV_API_URL = "https://devapi.example/"
        const val BATCH_LOG_PATH = "common/h5log/log/batch?topic=plat_zennorio"
        const val MODULE_NAME_KEY = "module_name"
        /**
         * Only reportObrevo uses this cap; the other report forms store their data uncapped.
         */
        private const val MAX_DATA_LENGTH = 10240

        @JvmField
        val instance = InstanceHolder.instance

        @JvmStatic
        fun get(): LogReporter {
            return instance
        }

        // Other forms the callers use for get().
        @JvmStatic
        fun getInstance(): LogReporter = instance

        @JvmStatic
        fun getReporter(): LogReporter = instance

        // Kotlin callers read it as a property; its JVM name keeps it apart from getReporter().
        @get:JvmName("reporterProperty")
        val reporter: LogReporter get() = instance
    }

    @Volatile
    private var ready = false
    private val kibana = Kibana()
    /**
     * Evaluated once, at the first getBatchUrl call, so a later change of the environment code
     * does not move the host. For example, code 2 gives MINOR_API_URL + BATCH_LOG_PATH and code 1
     * gives DEV_API_URL + BATCH_LOG_PATH.
     */
    private val batchUrlLazy = lazy {
        // only environment 2 reports to the non-dev log host
        (if (EnvConfig.getEnvCode() != 2)
            DEV_API_URL
        else MINOR_API_URL) + BATCH_LOG_PATH
    }
    /**
     * Holds the maps reported before initialize. A copy-on-write list lets the flush loop iterate
     * over a snapshot while other threads may still add to it.
     */
    private val pendingLogs = CopyOnWriteArrayList<MutableMap<String, Any>>()

    private fun getBatchUrl(): String {
        return batchUrlLazy.value
    }

    /**
     * The JVM creates the instance only when this holder is first touched, and class
     * initialization guards it against concurrent creation.
     */
    object InstanceHolder {
        val instance = LogReporter()
    }


    fun reportObrevo(
        logInfo: MutableMap<String, Any>,
        step: ObrevoStep, data: String? = null
    ) {
        // Writes into the caller's own map, so any step, data or module_name already there is
        // overwritten. When data is null, an existing data key is left as it was.
        logInfo["step"] = step.step
        data?.let {
            // Keeps the first 10240 characters and appends a marker, e.g. a 12000-character string
            // becomes 10240 characters plus " --- OverMaxLength". Only obrevo data is capped this
            // way.
            if (it.length > MAX_DATA_LENGTH) {
                logInfo["data"] = it.substring(0, MAX_DATA_LENGTH) + " --- OverMaxLength"
            } else {
                logInfo["data"] = it
            }
        }

        logInfo[MODULE_NAME_KEY] = "obrevo"

        report(logInfo)
    }

    fun reportSelronex(logInfo: MutableMap<String, Any>, step: SelronexStep, data: String? = null) {
        logInfo["step"] = step.step
        data?.let {
            logInfo["data"] = data
        }

        logInfo[MODULE_NAME_KEY] = "selronex_report"
        report(logInfo)
    }

    fun reportPay(logInfo: MutableMap<String, Any>, step: PayStep, data: String? = null) {
        logInfo["step"] = step.step

        data?.let {
            logInfo["data"] = data
        }
        logInfo[MODULE_NAME_KEY] = "pay"

        report(logInfo)
    }

    // The step type picks the module, as the reportObrevo/reportSelronex/reportPay forms do.
    fun report(logInfo: MutableMap<String, Any>, step: ObrevoStep, data: String? = null) = reportObrevo(logInfo, step, data)
    fun report(logInfo: MutableMap<String, Any>, step: SelronexStep, data: String? = null) = reportSelronex(logInfo, step, data)
    fun report(logInfo: MutableMap<String, Any>, step: PayStep, data: String? = null) = reportPay(logInfo, step, data)
    /**
     * Same as reportPay; it also tags the map with the pay module.
     */
    fun catchLog(logInfo: MutableMap<String, Any>, step: PayStep, data: String? = null) = reportPay(logInfo, step, data)
    /**
     * Adds no module name, so the map keeps whatever module_name the caller set, if any.
     */
    fun reportMap(logInfo: MutableMap<String, Any>) = report(logInfo)

    fun reportDownloader(logInfo: MutableMap<String, Any>) {
        logInfo[MODULE_NAME_KEY] = "downloader"
        report(logInfo)
    }

    fun reportPatch(logInfo: MutableMap<String, Any>) {
        logInfo[MODULE_NAME_KEY] = "wl_patch"
        report(logInfo)
    }

    fun reportHttp(httpInfo: MutableMap<String, Any>) {
        httpInfo[MODULE_NAME_KEY] = "http"
        report(httpInfo)
    }

    fun report(logInfo: MutableMap<String, Any>) {
        // A queued map is stored without uid or aid. Those are added at flush time, so they
        // reflect LoginSession as it stands then.
        if (!ready) {
            pendingLogs.add(logInfo)
            return
        }

        // uid is the in-memory gameUid, which is DEFAULT_ID until set. aid is the stored user id,
        // which is empty when none has been saved.
        logInfo["uid"] = LoginSession.gameUid
        logInfo["aid"] = LoginSession.userId

        kibana.report(logInfo)
    }

    fun initialize(context: Context) {
        // Kibana is given the application context rather than the caller's context.
        val appContext = context.applicationContext
        kibana.init(appContext, object : KibanaConfig() {
            override val appId: String get() {
                return "cloud_game"
            }

            override val batchLimit: Int get() {
                return 10
            }

            override val env: String get() {
                return EnvConfig.getEnvCode().toString()
            }

            // 500 * 1024 = 512000, held as a Long.
            override val maxLength: Long get() {
                return 500 * 1024L
            }

            override fun post(logInfo: Map<String, Any?>?, headers: Map<String, String>?): String? {
                // Result cases: on success it is the response body text, or null if there is no
                // body; if building or executing the request throws, the error is logged and the
                // empty string is returned.
                var resultString: String? = ""
                try {
                    val body =
                        JsonUtils.toJson(logInfo).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                    val requester: Request =
                        Request.Builder().url(getBatchUrl()).post(body).build()
                    // execute() is synchronous, so post blocks its calling thread until the
                    // response arrives.
                    val response: Response = OkHttpClient().newCall(requester).execute()

                    resultString = response.body?.string()
                } catch (exception: Exception) {
                    LogUtils2.error("kibana http error:${exception.message}")
                }

                return resultString
            }

            override val deviceId: String? get() {
                return DeviceUtils2.getDeviceId(context)
            }

        })

        // Set before the flush, so the report calls in the loop reach Kibana instead of being
        // queued again.
        ready = true

        if (pendingLogs.isNotEmpty()) {
            for (log in pendingLogs) {
                report(log)
            }
            // Cleared only after every queued map has been passed to report.
            pendingLogs.clear()
        }
    }
}

/*
 * Holds one process-wide map of remote client settings, keyed by the string constants below, and
 * offers typed lookups that fall back to caller defaults. pullClientConfig first restores the last
 * saved map from shared preferences, then fetches a fresh one asynchronously from an
 * environment-dependent endpoint. When a response body arrives it tries to replace the map, saves
 * the current map and posts true to the LiveData; otherwise it posts false. Getters called before
 * the fetch finishes see the restored or default values.
 */
package com.landaren.zennorio.commonlib.config

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.zennorio.env.EnvConfig
import app.zennorio.report.LogReporter
import app.common.util.AppUtil
import app.common.util2.JsonUtils
import app.common.util.LogUtils2
import app.device.toMap
import com.landaren.zennorio.commonlib.utils.SPUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.net.URLDecoder

object Box {
    const val openSensor = "open_sensor"
    const val androidSensorLevels = "android_sensor_levels"
    const val netStateConfig = "net_state_config"
    const val switchFresherWizard = "switch_fresher_wizard"
    const val durationFresherWizard = "duration_fresher_wizard"
//    无操作超时提示
    const val timeOfNoOperationTip = "time_of_no_operation_tip"
    /**
     * Also serves as the shared-preferences key under which the whole map is cached as JSON.
     */
    const val cloudBoxClientConfig = "cloud_box_client_config"
    const val saveImageLoading = "save_image_loading"
    const val saveImageLoadingTimeout = "save_image_loading_timeout"

    const val enableFirstDayFree = "enable_first_day_free"

    const val teenagerPayTip = "teenager_pay_tip"

    const val lengthPointQueue = "length_point_queue"
    const val ratioShowBadNetworkTip = "ratio_show_bad_network_tip"

    const val switchObrevoHotfixPlatform = "switch_obrevo_hotfix_platform"
    const val enableUnlimitedPlayTimeIcon = "enable_unlimited_play_time_icon"
    const val enableFastChannelIcon = "enable_fast_channel_icon"
    const val enableBadNetworkTip = "enable_bad_network_tip"
    const val hotfixOpen = "hotfix_open"

    const val showBetaTip = "show_beta_tip"
    //    开始游戏加载->提示语
    const val startGameLoadingTips = "start_game_loading_tips"

    const val ratioAndroidPhoneOrPad = "ratio_android_phone_or_pad"

    /**
     * Replaced as a whole, not edited in place; it starts empty, so every getter returns its
     * default until a map is restored or fetched.
     */
    private var configs: Map<String, Any> = LinkedHashMap()

    /**
     * Environment code 1 picks the preapi host, 2 the sdk-static host and 7 the beta host; every
     * other code falls through to the devapi host.
     */
    fun getConfigUrl(): String {
        val envValue: Int = EnvConfig.getEnvCode()
        return if (envValue != 1) {
            if (envValue != 2) {
                if (envValue != 7) {
                    "https://devapi-static.cloudbox.example/takumi/combo/box/api/config/cloud_ys/cloud_config?cloud_config=config"
                } else {
                    "https://api-beta-sdk.cloudbox.example/combo/box/api/config/cloud_ys/cloud_config?cloud_config=config"
                }
            } else {
                "https://sdk-static.cloudbox.example/combo/box/api/config/cloud_ys/cloud_config?cloud_config=config"
            }
        } else {
            "https://preapi-takumi.cloudbox.example/combo/box/api/config/cloud_ys/cloud_config?cloud_config=config"
        }
    }

    fun getConfigs(): Map<String, Any> = configs

    /**
     * Holds no value until the first fetch ends: true after a body was handled, false on a network
     * error, a non-2xx code or a missing body.
     */
    private val configLiveData = MutableLiveData<Boolean>()
    fun getConfigLiveData() = configLiveData

    fun setConfigs(configs: Map<String, Any>) {
        this.configs = configs
    }

    /**
     * Any stored value is turned into text, so a non-string entry still comes back instead of the
     * default.
     */
    fun getString(key: String, default: String): String {
        return configs[key]?.toString() ?: default
    }

    /**
     * The value is read through its text as a double and then truncated toward zero by toInt, so
     * 2.9 yields 2 and -2.9 yields -2.
     */
    fun getInt(key: String, default: Int): Int {
        return configs[key]?.let {
            AppUtil.parseDoubleOrDefault(it.toString(), default.toDouble()).toInt()
        } ?: default
    }

    fun getFloat(key: String, default: Float): Float {
        return configs[key]?.let {
            AppUtil.parseDoubleOrDefault(it.toString(), default.toDouble()).toFloat()
        } ?: default
    }

    fun getDouble(key: String, default: Double): Double {
        return configs[key]?.let {
            AppUtil.parseDoubleOrDefault(it.toString(), default)
        } ?: default
    }

    /**
     * Only the exact text true counts; a present value such as 1 or TRUE returns false, not the
     * default.
     */
    fun getBoolean(key: String, default: Boolean): Boolean {
        return configs[key]?.let {
            it.toString() == "true"
        } ?: default
    }

    /**
     * Only String entries are decoded, so a numeric entry returns the default; decoding turns plus
     * signs into spaces and %XX escapes into characters.
     */
    fun getUrlDecodedString(key: String, default: String): String {
        return (configs[key] as? String)?.let {
            URLDecoder.decode(it)
        } ?: default
    }

    fun pullClientConfig(context: Context) {
        // Restoring before the request lets getters serve the last saved values while the call is
        // in flight; if jsonToMap returns null the current map stays.
        val defaultConfig = SPUtils.getPreferences().getString(cloudBoxClientConfig, "")
        JsonUtils.jsonToMap(defaultConfig)?.let {
            configs = it
        }

        // Fields common to every report; box_result is added by whichever callback outcome runs.
        val postData = HashMap<String, Any>()
        postData["http_info"] = "box url:${getConfigUrl()}"
        postData["module_name"] = "http"

        val request: Request =
            Request.Builder().url(getConfigUrl()).build()
        val mOkHttpClient = OkHttpClient()
        // enqueue returns at once and runs the call on OkHttp's own threads, so both callbacks run
        // off the main thread.
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils2.log("boxConfigs:${e}")
                postData["box_result"] = "error is ${e.message}"
                LogReporter.get().report(postData)
                configLiveData.postValue(false)
            }

            override fun onResponse(call: Call, response: Response) {
                // The callback runs on an OkHttp worker thread, so results are published with
                // postValue rather than setValue; a non-2xx code reports and
                // posts false, then stops.
                val boxConfigBody = if (response.isSuccessful) {//回调的方法执行在子线程。
                    response.body?.string()
                } else {
                    LogUtils2.log("boxConfigs: null")
                    postData["box_result"] = "response is not success, http code is ${response.code}"
                    LogReporter.get().report(postData)
                    configLiveData.postValue(false)
                    return
                }
                // A missing body posts false without sending a report.
                if (boxConfigBody == null) {
                    LogUtils2.log("boxConfigs:body null")
                    configLiveData.postValue(false)
                }else{
                    // The body must hold data.vals; entries with null values are dropped. If
                    // parsing throws, the exception is swallowed and the previous map stays, yet
                    // it is still saved and true is posted.
                    try {
                        setConfigs(
                            JSONObject(boxConfigBody).getJSONObject("data").getJSONObject("vals").toMap().filterValues { it != null } as Map<String, Any>
                        )
                    }catch (e: Exception){}
                    // Saving the map lets the next pullClientConfig restore it before its own
                    // request finishes.
                    SPUtils.getPreferences().edit().putString(cloudBoxClientConfig, JsonUtils.toJson(configs)).apply()
                    configLiveData.postValue(true)
                    LogUtils2.log("boxConfigs:$boxConfigBody,$configs")
                    postData["box_result"] = "response success, box config is $configs"
                    LogReporter.get().report(postData)
                }
            }

        })
    }
}

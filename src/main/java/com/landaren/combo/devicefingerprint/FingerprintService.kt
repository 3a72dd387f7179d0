/*
 * Fetches a device fingerprint and the server's extension-property configuration through
 * NetEngine. fetchFingerprint runs a blocking POST on a new thread. It builds the body from its
 * arguments, the map from RequiredParams and the locally stored fingerprint, then hands the
 * outcome back to the main thread. loadPropertiesList sends an asynchronous GET and turns the
 * reply into a ConfigInfo holding two string lists. Both converters receive only the "data" text
 * that NetEngine has already unwrapped.
 */
package com.landaren.combo.devicefingerprint

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.combo.devicefingerprint.bean.ConfigInfo
import org.json.JSONException
import org.json.JSONObject

object FingerprintService {

    /**
     *  请求设备指纹，结果在主线程回调
     *  @param context
     *  @param deviceId 设备id
     *  @param seedId
     *  @param seedTime
     *  @param platform 平台
     *  @param appName 应用名称
     *  @param extProperties 拓展参数key集合
     *  @param callback 结果回调
     * */
    fun fetchFingerprint(
        context: Context,
        deviceId: String,
        seedId: String,
        seedTime: String,
        platform: String,
        appName: String,
        extProperties: ArrayList<String>,
        callback: NetEngine.CommonCallback<String>
    ) {
        // Built on the calling thread but bound to the main looper, so the posts below deliver
        // results on the main thread whichever thread calls this method.
        val mainHandler = Handler(Looper.getMainLooper())
        // A separate thread is needed because syncPostRequest blocks on the network call; one new
        // thread is started for each call.
        Thread(Runnable {
            val map = RequiredParams().processExtensionParams(context, extProperties)

            val requestParams = JSONObject().also {
                it.put("device_id", deviceId)
                it.put("seed_id", seedId)
                it.put("seed_time", seedTime)
                it.put("platform", platform)
                it.put("device_fp", DeviceFingerprintSharedPreferences.getDeviceFingerprint(context))
                it.put("app_name", appName)
                // The extension map is nested as a serialized JSON string, not as a JSON object.
                it.put("ext_fields", JSONObject(map).toString())
            }

            NetEngine.syncPostRequest(
                "/device-fp/api/getFp",
                requestParams,
                object : NetEngine.CommonCallback<String> {
                    // Runs on the worker thread; posting moves delivery to the main thread.
                    override fun onFailure(exception: Exception) {
                        mainHandler.post { callback.onFailure(exception) }
                    }

                    override fun onSuccess(response: String) {
                        mainHandler.post { callback.onSuccess(response) }
                    }
                },
                object :
                    NetEngine.IConverter<JSONObject, String> {
                    override fun requestToString(request: JSONObject): String {
                        return request.toString()
                    }

                    @Throws(JSONException::class)
                    override fun stringToResponse(response: String): String {
                        // Receives NetEngine's "data" text, e.g. a data object {"device_fp":"abc"}
                        // arrives in its string form and yields "abc"; a missing key yields an
                        // empty string rather than a failure.
                        val data = JSONObject(response)
                        return data.optString("device_fp")
                    }
                })
        }).start()
    }

    /**
     *  访问当前的上传参数 以及当前对应的包名列表
     *  @param platform 当前平台
     *  @param callback 结果回调
     * */
    fun loadPropertiesList(
        platform: String,
        callback: NetEngine.CommonCallback<ConfigInfo>
    ) {
        val path = "/device-fp/api/getExtList?platform=$platform"
        // No thread switch here: the callback runs on OkHttp's callback thread, so callers must
        // post to the UI themselves.
        NetEngine.beginGetRequest(path, "", callback,
            object :
                NetEngine.IConverter<String, ConfigInfo> {
                override fun requestToString(request: String): String {
                    return ""
                }

                @Throws(JSONException::class)
                override fun stringToResponse(response: String): ConfigInfo {
                    val configInfo =
                        ConfigInfo()
                    val data = JSONObject(response)
                    // A missing or non-array "ext_list" leaves propertiesList empty; the same
                    // holds for "pkg_list" below.
                    var array = data.optJSONArray("ext_list")
                    array?.let {
                        val size = it.length()
                        for (i in 0 until size) {
                            configInfo.propertiesList.add(it.getString(i))
                        }
                    }
                    array = data.optJSONArray("pkg_list")
                    array?.also {
                        val size =
                            it.length()
                        for (i in 0 until size) {
                            configInfo.packageNameList.add(it.getString(i))
                        }
                    }
                    return configInfo
                }
            })
    }
}

/*
 * Keeps one device identifier per app, held in memory and in preferences, and notifies registered
 * listeners whenever it changes. init must run first to supply the Context. obtain then returns
 * the cached or stored value, or creates a 10-digit default. generateWithConfig asks
 * FingerprintService for a config and resolves a seed from preferences, from other packages'
 * providers, or as a new one. It then requests the fingerprint, and a nonempty response replaces
 * the identifier. A failed request installs an 11-digit error id when the stored one is shorter.
 */
package com.landaren.combo.devicefingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.landaren.combo.devicefingerprint.bean.ConfigInfo

import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object DeviceUniqueIdentifier {
    private var config: Config? = null
    private var context: Context? = null
    /**
     * Listeners are called synchronously, in registration order, on whichever thread runs
     * updateDeviceId.
     */
    private val fingerprintChangedListeners =
        mutableListOf<OnFingerprintChangedListener>()
    /**
     * Empty means not yet loaded; obtain uses this as its in-memory cache check.
     */
    private var deviceFingerprint: String = ""
    /**
     * Every later path that needs a Context throws if this was not called first.
     */
    fun init(context: Context) {
        this.context = context
    }
    private fun fetchFingerprint(
        context: Context,
        deviceId: String,
        seedId: String,
        seedTime: String,
        platform: String,
        appName: String,
        propertiesList: ArrayList<String>
    ) {
        FingerprintService.fetchFingerprint(
            context, deviceId, seedId, seedTime, platform, appName, propertiesList,
            object : NetEngine.DefaultCommonCallback<String>() {
                override fun onFailure(exception: Exception) {
                    super.onFailure(exception)
                    requestError()
                }
                // An empty response is ignored, leaving the current identifier and the listeners
                // untouched.
                override fun onSuccess(response: String) {
                    if (response != "") {
                        updateDeviceId(context, response)
                    }
                }
            })
    }

    /**
     * Memory is updated first, then preferences, then listeners, so a listener that calls obtain
     * sees the new value.
     */
    private fun updateDeviceId(context: Context, id: String) {
        deviceFingerprint = id
        DeviceFingerprintSharedPreferences.saveDeviceFingerprint(context, deviceFingerprint)
        fingerprintChangedListeners.forEach {
            it.onDeviceFingerprintChange(deviceFingerprint)
        }
    }

    /**
     * Reads the stored value, not the in-memory one, and replaces it only when it is missing or
     * shorter than 11 characters. For example, a 10-digit default becomes an 11-digit error id,
     * while a stored fingerprint of 11 or more characters is kept.
     */
    private fun requestError() {
        val context = context
            ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
        val deviceId = DeviceFingerprintSharedPreferences.getDeviceFingerprint(context)
        if ((deviceId ?: "").length < 11) {
            updateDeviceId(context, DeviceFingerprintSharedPreferences.newErrorDeviceId())
        }
    }

    /**
     * Returns the seed JSON from this app's preferences if present. Otherwise it takes it from the
     * listed packages' providers, where the last package that returns a row wins because the loop
     * never stops early. If none returns one, it creates a new seed.
     */
    private fun requireSeedId(context: Context, response: ConfigInfo): String {
        val savedSeedId = DeviceFingerprintSharedPreferences.getSeedId(context)
        if (!savedSeedId.isNullOrEmpty()) {
            return savedSeedId
        }
        var seedId = ""
        // Get seedId from other App
        response.packageNameList.forEach {
            // Skips its own package, whose provider would only read the preferences that were just
            // found empty.
            if (it == context.packageName) {
                return@forEach
            }
            // Queries the provider at authority package name plus .devicefingerprint; a null
            // cursor is skipped.
            val uri = Uri.parse("content://$it.devicefingerprint/seedId")
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            if (cursor != null) {
                if (cursor.count != 0) {
                    cursor.moveToNext()
                    seedId = cursor.getString(cursor.getColumnIndex("seedId"))
                }
                cursor.close()
            }
        }
        // Saving the seed, whether new or copied, lets this app's own provider share it with
        // others.
        if (seedId == "") {
            seedId = DeviceFingerprintSharedPreferences.newSeedId()
        }
        DeviceFingerprintSharedPreferences.saveSeedId(context, seedId)
        return seedId
    }

    /**
     * Sets the network environment before any request. Seed resolution and the fingerprint request
     * happen only after the config arrives.
     */
    fun generateWithConfig(config: Config) {
        this.config = config
        NetEngine.env = config.env
        FingerprintService.loadPropertiesList(
            config.platform, object : NetEngine.DefaultCommonCallback<ConfigInfo>() {
                override fun onFailure(exception: Exception) {
                    super.onFailure(exception)
                    requestError()
                }
                override fun onSuccess(response: ConfigInfo) {
                    val context = context
                        ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
                    // optString yields an empty string for a missing field, and that value is
                    // passed on unchanged.
                    val seedObj = JSONObject(requireSeedId(context, response))
                    fetchFingerprint(
                        context, config.deviceId, seedObj.optString("seedId"),
                        seedObj.optString("seedTime"), config.platform,
                        config.appName, response.propertiesList
                    )
                }
            })
    }

    /**
     * Never waits for the network: it returns the in-memory value, then the stored value, or else
     * creates, stores and broadcasts a fresh default id.
     */
    fun obtain(): String {
        // 默认情况下，均返回本地存储的标识，所有App共享seedId
        // 当无网络时，标识的长度为10。
        // 当有网络/网络请求失败时，标识的长度为11
        val context = context
            ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
        if (deviceFingerprint != "") {
            return deviceFingerprint
        }
        var deviceFingerprintFromSp = DeviceFingerprintSharedPreferences.getDeviceFingerprint(context)
        if (!deviceFingerprintFromSp.isNullOrEmpty()) {
            deviceFingerprint = deviceFingerprintFromSp
        }else{
            updateDeviceId(context, DeviceFingerprintSharedPreferences.newDefaultDeviceId())
        }
        return deviceFingerprint
    }
    fun registerFingerprintChangeListener(listener: OnFingerprintChangedListener) {
        fingerprintChangedListeners.add(listener)
    }
    fun unregisterFingerprintChangeListener(listener: OnFingerprintChangedListener) {
        fingerprintChangedListeners.remove(listener)
    }
    interface OnFingerprintChangedListener {
        fun onDeviceFingerprintChange(deviceFingerprint: String)
    }
    /**
     * Defaults are an empty deviceId, platform "2" and RELEASE; each setter returns the builder
     * for chaining.
     */
    class ConfigBuilder(private val appName: String) {
        var deviceId: String = ""
            private set
        var platform: String = "2"
            private set
        var env: Env = Env.RELEASE
            private set
        fun build(): Config {
            return Config(appName, deviceId, platform, env)
        }
        fun deviceId(deviceId: String): ConfigBuilder {
            this.deviceId = deviceId
            return this
        }
        fun platform(platform: String): ConfigBuilder {
            this.platform = platform
            return this
        }
        fun env(env: Env): ConfigBuilder {
            this.env = env
            return this
        }
    }
    /**
     * Immutable settings passed to generateWithConfig; deviceId is sent to the fingerprint request
     * unchanged.
     */
    class Config(
        val appName: String,
        val deviceId: String,
        val platform: String,
        val env: Env
    )
}

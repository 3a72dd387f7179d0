/*
 * Holds the service base URLs and the environment code, and builds the common request headers. The
 * bases start from fixed defaults and have private setters, so assigning env, directly or through
 * setEnv, is the only outside way to change them. That assignment reloads all four bases from
 * ConfigCenter.currentConfig(). getHeader gathers device, SDK and caller fields afresh on every
 * call.
 */
package com.torvinor.support.base

import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.DeviceUtils
import com.torvinor.support.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier
import java.net.URLEncoder
import java.util.HashMap

object H {

    /**
     * The JvmName keeps the property getter from clashing on the JVM with the getBase() function
     * below.
     */
    @get:JvmName("baseValue")
    var base = "https://api-sdk.vendor.example/"
        private set

    fun getBase() = base
    var cdnBase = "https://sdk-static.vendor.example/"
        private set
    var cdnConfigCenterBase = "https://sdk-static.vendor.example/"
        private set
    var languageBase = "https://webstatic.vendor.example/admin/mi18n/plat_oversea/m202003049/"
        private set
    @get:JvmName("envValue")
    @set:JvmName("envValue")
    var env = "0"
        set(value) {
            // The new code is stored, but the domains come from currentConfig() without reference
            // to it.
            field = value
            val config = ConfigCenter.currentConfig()
            base = config.apiSDKDomain
            cdnBase = config.cdnDomain
            cdnConfigCenterBase = config.configDomain
            // Appends the same path segment that the default languageBase already ends with.
            languageBase = config.multiLanguageDomain + "admin/mi18n/plat_oversea/m202003049/"
        }

    /**
     * Entries in ext overwrite defaults with the same key; passing "x-rpc-language" replaces the
     * SDK language.
     */
    fun getHeader(ext: Map<String, String>): Map<String, String> {
        val header = getHeader().toMutableMap()
        header.putAll(ext)
        return header
    }

    fun getEnv() = env

    fun setEnv(value: String) {
        env = value
    }

    /**
     * Not cached: each read calls getHeader() and builds a new map.
     */
    @get:JvmName("headerValue")
    val header: Map<String, String>
        get() = getHeader()

    fun isDev(): Boolean {
        // Exactly these four codes count as development environments.
        return env == "1" || env == "3" || env == "6" || env == "7"
    }

    fun isOversea(): Boolean {
        return ConfigCenter.currentConfig().area == "os"
    }

    fun getHeader(): Map<String, String> {
        val header = HashMap<String, String>()
        // Device-derived values are URL-encoded with the single-argument URLEncoder.encode, which
        // uses the platform default charset; the SDK and channel fields below go in unencoded.
        header["x-rpc-sys_version"] = URLEncoder.encode(DeviceUtils.getDeviceVersion())
        header["x-rpc-device_id"] = URLEncoder.encode(SDKInfo.deviceId())
        header["x-rpc-device_model"] = URLEncoder.encode(DeviceUtils.getDeviceModel())
        header["x-rpc-device_name"] = URLEncoder.encode(DeviceUtils.getUserName(BaseInfo.instance.activity))
        header["x-rpc-client_type"] = SDKInfo.getClientType().toString()
        header["x-rpc-language"] = SDKInfo.callerInfo.language
        header["x-rpc-channel_version"] = SDKInfo.channelVersion
        header["x-rpc-mdk_version"] = SDKInfo.comboVersion
        header["x-rpc-channel_id"] = SDKInfo.channelId.toString()
        header["x-rpc-device_fp"] = DeviceUniqueIdentifier.obtain()
        return header
    }

    fun getLangPath(): String {
        // The %s is left for the caller to fill through String.format.
        return "m202003049-%s.json"
    }

    fun getLanguageVersionPath(): String {
        return "m202003049-version.json"
    }
}

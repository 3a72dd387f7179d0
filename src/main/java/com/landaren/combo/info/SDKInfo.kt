/*
 * Holds process-wide SDK identity and environment values in a singleton that initSDKInfo fills
 * from ConfigCenter, the runtime config and an Android string resource. It must run before game()
 * or envInfo is read, since both are lateinit. Getters prefer a non-empty value set on callerInfo
 * over the loaded one. updateWithEnv and updateWithEnvAndGameBiz later swap envInfo and override
 * callerInfo.gameBiz.
 */
package com.landaren.combo.info

import android.content.Context
import android.content.pm.ActivityInfo
import android.text.TextUtils
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.config.EnvConfig
import com.landaren.combo.utils.PackageAreaEnvUtils
import java.net.URLEncoder
import java.util.Locale

object SDKInfo {
    // <editor-fold desc="SDK 信息">

    /** sdk 版本号 */
    var comboVersion = "0.0.0"
        private set

    /** sdk 渠道版本号 */
    var channelVersion: String = ""
        private set


    /** [ClientType]值 */
    var clientType: Int = 2
        private set

    private var subChannelId: Int = 1

    var channelId: Int = 1
        private set

    private lateinit var game: String

    private var domainPrefix: String = ""

    private var gameBiz: String = ""

    /**
     * 横屏，竖屏，等信息
     */
    var orientation: Int = 0
        private set


    lateinit var envInfo: EnvInfo
        private set

    /*
     * 如果设置此值，将使用callerInfo中对应值
     * */
    val callerInfo = CallerInfo(
        "",
        "",
        "",
        "",
        if (ConfigCenter.currentConfig().isOversea) "en" else "zh-cn",
        "",
        ""
    )

    /**
     * The default test picks value only when it is a non-empty String, so ("", "abc") gives "abc".
     * Non-String callers without their own test always get other.
     */
    private fun <T> priorityValue(value: T, other: T, test: (T) -> Boolean = { it is String && !TextUtils.isEmpty(it) }) =
        if (test(value)) value else other

    fun envInfoByEnvAndGameBiz(targetEnv: Int, gameBiz: String) = toEnvInfo(ConfigCenter.loadConfig(targetEnv, gameBiz))
    private fun toEnvInfo(config: EnvConfig) = EnvInfo(config.env, config.appId, config.appKey)

    /** 更新 SDK 环境信息 */
    fun updateWithEnv(targetEnv: Int) {
        val config = ConfigCenter.loadConfig(targetEnv)
        // Writing callerInfo rather than the private gameBiz makes gameBiz() return the new
        // environment's value from now on.
        callerInfo.gameBiz = config.gameBiz
        envInfo = toEnvInfo(config)
    }

    /**
     * Throws if initSDKInfo has not set game and callerInfo.game is empty.
     */
    fun game(): String =
        if (!TextUtils.isEmpty(callerInfo.game)) callerInfo.game else game

    fun targetGame(): String =
        if (!TextUtils.isEmpty(callerInfo.game)) callerInfo.game else game

    fun gameBiz(): String =
        priorityValue(callerInfo.gameBiz, gameBiz)

    /** 更新 SDK 环境信息 */
    fun updateWithEnvAndGameBiz(targetEnv: Int, gameBiz: String) {
        callerInfo.gameBiz = gameBiz
        envInfo = envInfoByEnvAndGameBiz(targetEnv, gameBiz)
    }

    fun countryCode(): String? {
        // Returns the default locale's three-letter ISO country code, such as "USA" for en_US.
        val locale = Locale.getDefault()
        return locale.isO3Country
    }

    /** device_id */
    private var deviceId = ""

    fun initSDKInfo(context: Context) {
        val defaultEnv = PackageAreaEnvUtils.getDefaultConfigEnv(context)
        val config = ConfigCenter.loadConfig(defaultEnv)
        val runtimeConfig = ConfigCenter.runtimeConfig()
        // A missing channel_id falls back to 1, and a non-numeric one makes toInt throw.
        channelId = runtimeConfig.extensionValue("channel_id")?.toInt() ?: 1
        comboVersion = "2.18.0"
        domainPrefix = config.domainPrefix ?: ""
        gameBiz = config.gameBiz
        orientation = if (config.horizontal) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        clientType = runtimeConfig.load("client_type")?.toInt() ?: 2
        subChannelId = runtimeConfig.extensionValue("sub_channel_id")?.toInt() ?: 1
        initDeviceId(context)
        game = ConfigCenter.runtimeConfig().game()
        channelVersion = ConfigCenter.runtimeConfig().extensionValue("channel_version") ?: comboVersion
        envInfo = toEnvInfo(config)

        // If the combo_sdk_area resource is absent, the lookup fails and the exception is caught,
        // so currentPackageArea stays "cn".
        try {
            currentPackageArea = context.resources.getString(
                context.resources.getIdentifier("combo_sdk_area", "string", context.packageName.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 包所属区域，取自 combo_sdk_area 字符串资源
    private var currentPackageArea: String = "cn"

    private fun officialPackageChannelId(): Int {
        // Only the exact area "os" maps to 0; any other value maps to 1.
        return if ("os" == currentPackageArea) {
            0
        } else {
            1
        }
    }

    fun subChannelId(): Int {
        // A sub channel id of 1, whether configured or defaulted, is replaced by the area-based
        // id: 0 for "os", 1 otherwise.
        if (subChannelId == 1) {
            return officialPackageChannelId()
        }
        return subChannelId
    }

    fun initDeviceId(context: Context) {
        deviceId = DeviceUtils.getDeviceID(context.applicationContext)
    }

    fun domainPrefix(): String = priorityValue(callerInfo.domainPrefix, domainPrefix)

    // deviceId为URLEncode
    fun deviceId(): String = URLEncoder.encode(priorityValue(callerInfo.deviceId, deviceId))
}

/*
 * Process-wide holder of SDK identity values such as channel, client type, game, device id and
 * environment keys. initSDKInfo fills them from ConfigCenter and DeviceUtils, so it must run
 * before envInfo, game() or targetGame() are read, because those depend on lateinit fields. The
 * accessors for game, gameBiz, deviceId and domainPrefix return the callerInfo value when it is
 * non-empty and fall back to the SDK's own value otherwise. updateWithEnv and
 * updateWithEnvAndGameBiz replace envInfo and also overwrite callerInfo.gameBiz, so the new
 * gameBiz wins in gameBiz().
 */
package com.torvinor.support.base.info

import android.content.Context
import com.torvinor.support.base.H
import com.torvinor.support.base.utils.DeviceUtils
import com.torvinor.support.config.ConfigCenter
import com.torvinor.support.config.EnvConfig

object SDKInfo {

    var comboVersion = "0.0.0"
        private set

    // 上报的channelId
    @get:JvmName("channelIdValue")
    var channelId = 1
        private set

    fun getChannelId() = channelId

    // 子渠道id，为1时改用官渠id
    private var subChannelId: Int = 1

    var channelVersion: String = ""
        private set

    private lateinit var game: String

    private var gameBiz: String = ""
    private var domainPrefix: String = ""
    private var deviceId: String = ""

    // 0：横屏，1：竖屏
    var orientation: Int = 0
        private set

    @get:JvmName("clientTypeValue")
    var clientType = 2
        private set

    fun getClientType() = clientType
    /**
     * Starts with every override empty, so the SDK's own values apply until a caller sets one;
     * language is "en" overseas and "zh-cn" otherwise.
     */
    @get:JvmName("callerInfoValue")
    val callerInfo: CallerInfo = CallerInfo(
        "", "", "", "",
        if (H.isOversea()) "en" else "zh-cn",
        "zh-cn", ""
    )

    @get:JvmName("envInfoValue")
    lateinit var envInfo: EnvInfo
        private set

    fun getEnvInfo() = envInfo

    /**
     * 官渠的渠道id，海外为0
     */
    private fun officialPackageChannelId(): Int {
        return if (H.isOversea()) {
            0
        } else {
            1
        }
    }

    fun getCallerInfo(): CallerInfo {
        return callerInfo
    }

    /**
     * Client type 8 maps to "CloudAndroid"; any other value, including the default 2, maps to
     * "Android".
     */
    val clientTypeString: String
        get() =
            if (clientType == 8) "CloudAndroid" else "Android"


    fun initDeviceId(context: Context) {
        deviceId = DeviceUtils.getDeviceID(context.applicationContext)
    }


    fun initSDKInfo(context: Context) {
        val envConfig: EnvConfig = ConfigCenter.loadConfig(0)
        val runtimeConfig = ConfigCenter.runtimeConfig()
        comboVersion = "1.29.0.1"
        // Each toInt() here throws NumberFormatException if the config value is not numeric; a
        // missing value falls back to the string default.
        channelId = (runtimeConfig.extensionValue("channel_id") ?: "1").toInt()
        domainPrefix = envConfig.domainPrefix ?: ""
        gameBiz = envConfig.gameBiz
        orientation = if (envConfig.horizontal) 0 else 1
        clientType = (runtimeConfig.load("client_type") ?: "2").toInt()
        subChannelId = (runtimeConfig.extensionValue("sub_channel_id") ?: "1").toInt()

        initDeviceId(context)

        game = ConfigCenter.runtimeConfig().game()

        // This falls back to comboVersion, which is why comboVersion is assigned earlier in this
        // method.
        channelVersion = ConfigCenter.runtimeConfig().extensionValue("channel_version") ?: comboVersion

        envInfo = EnvInfo(envConfig.env, envConfig.appId, envConfig.appKey)
    }

    /**
     * A stored value of 1 means official channel, so 1 becomes 0 overseas and stays 1 elsewhere;
     * any other value, for example 5, is returned unchanged.
     */
    fun subChannelId(): Int {
        if (subChannelId == 1) {
            return officialPackageChannelId()
        }
        return subChannelId
    }

    /**
     * Returns the same result as game(). If no caller override is set, it throws until initSDKInfo
     * has assigned game.
     */
    fun targetGame(): String {
        return if (callerInfo.game.isNotEmpty()) callerInfo.game else game
    }

    fun game(): String {
        return if (callerInfo.game.isNotEmpty()) callerInfo.game else game
    }

    fun gameBiz(): String {
        return callerInfo.gameBiz.priorityValue(gameBiz)
    }

    /**
     * Keeps the receiver when denyRule accepts it, and by default that means a non-empty String.
     * For example, "".priorityValue("abc") gives "abc", while "x".priorityValue("abc") gives "x".
     */
    private fun <T> T.priorityValue(t: T, denyRule: (T) -> Boolean = { it is String && it.isNotEmpty() }): T {
        return if (denyRule(this)) this else t
    }

    fun updateWithEnv(env: Int) {
        val config = ConfigCenter.loadConfig(env)
        // 跟随env更新gameBiz
        callerInfo.gameBiz = config.gameBiz
        envInfo = EnvInfo(config.env, config.appId, config.appKey)
    }

    fun updateWithEnvAndGameBiz(env: Int, gameBiz: String) {
        // 记得更新callerInfo
        callerInfo.gameBiz = gameBiz
        envInfo = envInfoByEnvAndGameBiz(env, gameBiz)
    }

    fun envInfoByEnvAndGameBiz(env: Int, gameBiz: String): EnvInfo {
        // Unlike updateWithEnv, the config is looked up by both env and gameBiz.
        val config = ConfigCenter.loadConfig(env, gameBiz)
        return EnvInfo(config.env, config.appId, config.appKey)
    }

    fun deviceId(): String {
        return callerInfo.deviceId.priorityValue(deviceId)
    }

    fun domainPrefix(): String {
        return callerInfo.domainPrefix.priorityValue(domainPrefix)
    }
}

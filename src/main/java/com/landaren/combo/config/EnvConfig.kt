package com.landaren.combo.config

import com.google.gson.annotations.SerializedName
import java.util.concurrent.ConcurrentHashMap

/**
 * CF 环境配置
 *
 */
data class EnvConfig(
    val env: Int, // 环境
    @SerializedName(value = "app_id")
    val appId: Int, // SDK 接入游戏时分配的游戏 ID
    @SerializedName(value = "app_key")
    val appKey: String, // SDK 接入游戏时分配的游戏签名
    @SerializedName(value = "passport_app_id")
    val passportAppId: String, // 游戏在通行证平台的游戏 ID
    @SerializedName(value = "passport_env")
    val passportEnv: Int, // 通行证环境
    val horizontal: Boolean, // 是否横屏,true 为横屏 ,false 为正常竖屏
    val area: String, // 游戏区域, os 为海外
    @SerializedName(value = "channel_id")
    val channelId: Int, // 渠道号
    @SerializedName(value = "cp_app_id")
    val gameBiz: String,
    @SerializedName(value = "cp_app_key")
    val cpAppKey: String, //前端 appkey
    @SerializedName(value = "domain_prefix")
    val domainPrefix: String?, //域名前缀
    @SerializedName(value = "api_sdk_domain")
    val apiSDKDomain: String?, //SDK 接口域名
    @SerializedName(value = "url")
    private val urls: ConcurrentHashMap<String, String>, //域名表
) {

    /**
     * Throws NullPointerException when the key is absent from the domain table; use optUrl where
     * the key may be missing.
     */
    fun url(key: String): String = urls[key]!!
    /**
     * Returns null instead of throwing when the key is absent.
     */
    fun optUrl(key: String): String? = urls[key]
    /**
     * Only the exact, case-sensitive value "os" counts as oversea; any other area, including "OS",
     * is treated as domestic.
     */
    val isOversea get() = area == "os"
}

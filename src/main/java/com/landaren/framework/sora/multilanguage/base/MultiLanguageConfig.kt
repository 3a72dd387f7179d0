package com.landaren.framework.sora.multilanguage.base

/**
 *   @description 多语言资源配置信息
 */
data class MultiLanguageConfig(
    val versionName: String, // 资源版本号
    val hostDebug: String, // 资源获取地址DEBUG包
    val hostRelease: String, // 资源获取地址Release包
    val bizId: String, // bizID
    val appId: String,
    val languageList: List<String> // 支持语言列表
)

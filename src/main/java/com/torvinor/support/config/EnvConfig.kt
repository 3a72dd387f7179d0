/*
 * Holds environment settings read from JSON, with Gson mapping snake_case keys to properties
 * through @SerializedName. Service domains are kept in private fields and read through computed
 * getters that build a new string on each access; most append a trailing slash so callers can add
 * relative paths directly.
 */
package com.torvinor.support.config

import com.google.gson.annotations.SerializedName

/**
 * gameBiz is filled from the cp_app_id key rather than a key of its own name, and domainPrefix is
 * the only property allowed to be null.
 */
data class EnvConfig(
    val env: Int,
    @SerializedName("app_id")
    val appId: Int,
    @SerializedName("app_key")
    val appKey: String,
    val horizontal: Boolean,
    val area: String,
    @SerializedName("channel_id")
    val channelId: Int,
    @SerializedName("cp_app_id")
    val gameBiz: String,
    @SerializedName("cp_app_key")
    val cpAppKey: String,
    @SerializedName("domain_prefix")
    val domainPrefix: String?,

    @SerializedName("api_sdk_domain")
    private val _apiSDKDomain: String,

    @SerializedName("game_api_domain")
    private val _gameApiDomain: String,

    @SerializedName("user_mihoyo_domain")
    private val _userDomain: String,

    @SerializedName("multi_language_domain")
    private val _multiLanguageDomain: String,

    @SerializedName("data_report_domain")
    private val _dataReportDomain: String,

    @SerializedName("activity_domain")
    private val _activityDomain: String,

    @SerializedName("kibana_domain")
    private val _kibanaDomain: String,

    @SerializedName("protocol_domain")
    private val _protocolDomain: String,

    @SerializedName("cdn_domain")
    private val _cdnDomain: String,

    @SerializedName("config_domain")
    private val _configDomain: String,

    @SerializedName("check_domain")
    private val _checkDomain: String,
) {

    /**
     * A stored value of "x" yields "x/", and one already ending in "/" yields "x//" because
     * nothing trims it.
     */
    val dataReportDomain: String get() {
        return "$_dataReportDomain/"
    }

    // Returned as-is, without a trailing slash
    val userDomain: String get() {
        return _userDomain
    }

    /**
     * Uses the same slash rule as dataReportDomain, unlike userDomain, where callers must add
     * their own separator.
     */
    val gameApiDomain: String get() {
        return "$_gameApiDomain/"
    }

    val apiSDKDomain: String get() {
        return "$_apiSDKDomain/"
    }

    val configDomain: String get() {
        return "$_configDomain/"
    }

    val activityDomain: String get() {
        return "$_activityDomain/"
    }

    val multiLanguageDomain: String get() {
        return "$_multiLanguageDomain/"
    }

    val checkDomain: String get() {
        return "$_checkDomain/"
    }

    val cdnDomain: String get() {
        return "$_cdnDomain/"
    }
}

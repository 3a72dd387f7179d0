/*
 * Holds the update-check result that Gson reads from JSON: each @SerializedName maps a snake_case
 * key onto a camelCase property, and every property is a mutable var with a default value.
 */
package com.landaren.zennorio.upgrade.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and a key
 * absent from the JSON leaves its field as an empty string, zero or false.
 */
data class LatestReleaseData(
    @SerializedName("dialog_content")
    var dialogContent: String = "",
    @SerializedName("dialog_num")
    var dialogNum: Int = 0,
    @SerializedName("dialog_period")
    var dialogPeriod: Int = 0,
    @SerializedName("dialog_period_type")
    var dialogPeriodType: Int = 0,
    @SerializedName("dialog_title")
    var dialogTitle: String = "",
    @SerializedName("package_name")
    var packageName: String = "",
    @SerializedName("package_url")
    var packageUrl: String = "",
    @SerializedName("strategy_id")
    var strategyId: Int = 0,
    @SerializedName("update_type")
    var updateType: Int = 0,
    @SerializedName("has_update")
    var hasUpdate: Boolean = false,
    @SerializedName("package_size")
    var packageSize: Int = 0,
    @SerializedName("package_version")
    var packageVersion: String = "",
    @SerializedName("package_md5")
    var packageMd5: String = "",
    @SerializedName("user_defined")
    var userDefined: String = ""
)

/*
 * Holds one patch record that Gson fills from JSON, mapping snake_case keys through
 * SerializedName; md5 has no annotation, so its JSON key is the property name itself. It bundles
 * the patch file details (URL, name, checksum, version) with the settings for the update dialog.
 */
package com.landaren.zennorio.cn.patch.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class for Gson's reflection. Although
 * every property is a non-null Kotlin type, Gson can still leave one null when its key is missing
 * from the JSON.
 */
@Keep
data class PatchData(
    /**
     *补丁投放策略
     */
    @SerializedName("patch_strategy_id")
    var patchStrategyId: Int,
    /**
     *补丁任务 ID
     */
    @SerializedName("patch_id")
    var patchId: Int,
    /**
     *补丁任务对应的版本 version
     */
    @SerializedName("patch_version")
    var patchVersion: String,
    /**
     *补丁文件md5
     */
    var md5: String,
    /**
     *补丁文件地址
     */
    @SerializedName("file_url")
    var fileUrl: String,
    /**
     *补丁文件名
     */
    @SerializedName("file_name")
    var fileName: String,
    /**
     *补丁文件类型
     */
    @SerializedName("patch_action")
    var patchAction: Int,
    /**
     *更新类型
     */
    @SerializedName("update_type")
    var updateType: Int,
    /**
     *弹窗重复次数
     */
    @SerializedName("dialog_num")
    var dialogNum: Int,
    /**
     *弹窗重复周期类型
     */
    @SerializedName("dialog_period_type")
    var dialogPeriodType: Int,
    /**
     *弹窗重复间隔时间
     */
    @SerializedName("dialog_period")
    var dialogPeriod: Int,
    /**
     *dialog标题
     */
    @SerializedName("dialog_title")
    var dialogTitle: String,
    /**
     *dialog内容
     */
    @SerializedName("dialog_content")
    var dialogContent: String
)

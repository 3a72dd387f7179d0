/*
 * Gson model for one upload payload: four nullable sections, each marked @Expose and written under
 * the snake_case key its @SerializedName gives.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class UploadContent {
    @SerializedName("user_info")
    @Expose
    var userInfo: UserInfo? = null

    @SerializedName("version_info")
    @Expose
    var versionInfo: VersionInfo? = null

    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo? = null

    @SerializedName("log_info")
    @Expose
    var logInfo: LogInfo? = null
}

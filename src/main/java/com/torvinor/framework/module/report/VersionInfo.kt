/*
 * Version section of an upload payload. sdkEnv defaults to 0 and the three version strings default
 * to empty, each written under its snake_case key.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class VersionInfo {
    @SerializedName("sdk_env")
    @Expose
    var sdkEnv: Int = 0

    @SerializedName("client_version")
    @Expose
    var clientVersion: String = ""

    @SerializedName("sdk_version")
    @Expose
    var sdkVersion: String = ""

    @SerializedName("log_version")
    @Expose
    var logVersion: String = ""
}

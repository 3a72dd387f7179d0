/*
 * Holds the user, device and app fields shared across reports, which Gson writes under snake_case
 * keys and includes under @Expose. platform is read from SDKInfo's client type when the object is
 * built. The other strings start empty, and extraInfo starts null.
 */
package com.landaRen.sdk.analysis.internal

import com.torvinor.support.base.info.SDKInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommonInfo {

    @Expose
    @SerializedName("user_id")
    var userId: String = ""
    @Expose
    @SerializedName("platform")
    var platform: String = SDKInfo.getClientType().toString()
    @Expose
    @SerializedName("extra_info")
    var extraInfo: ExtraInfo? = null
    @Expose
    @SerializedName("device_name")
    var deviceName: String = ""
    @Expose
    @SerializedName("system_version")
    var systemVersion: String = ""
    @Expose
    @SerializedName("device_id")
    var deviceId: String = ""
    @Expose
    @SerializedName("app_version")
    var appVersion: String = ""
    @Expose
    @SerializedName("pkg_channel")
    var pkgChannel: String = ""

}

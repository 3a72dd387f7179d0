package com.landaRen.sdk.platform.module.login.localphone

/** The kind of the active network, as LocalPhoneLoginManager tells it apart. */
enum class NetworkType {
    UNKNOWN,
    MOBILE,
    WIFI
}

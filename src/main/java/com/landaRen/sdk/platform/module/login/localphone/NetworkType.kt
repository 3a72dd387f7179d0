package com.landaRen.sdk.platform.module.login.localphone

/** The kind of network the device is on, as the one-key login checks it. */
enum class NetworkType {
    /**
     * Only three kinds are told apart; any other kind has to map to UNKNOWN.
     */
    UNKNOWN,
    MOBILE,
    WIFI
}

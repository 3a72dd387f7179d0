/*
 * Cache file name, key strings and two status codes (-1 and 1) for stored agreement state.
 */
package com.torvinor.module.ua.constants

object PreferenceConst {
    const val UA_CACHE_FILE = "user_agreement"
    const val UA_CACHE_KEY_PREFIX = "protocol_"
    const val UA_CACHE_KEY_ON_LAUNCH = "launch_key_default"
    const val UA_STATUS_NOT_NEED_SHOW = -1
    const val UA_STATUS_NEED_SHOW = 1
}

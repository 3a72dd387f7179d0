/*
 * Holds string name constants for notice messages, such as refresh, network checks and a failed
 * auth key.
 */
package com.torvinor.module.notice.constants

object S {

    const val NO_MORE_INTERRUPTIONS_TODAY = "no_more_interruptions_today"
    const val REFRESH = "refresh"
    const val CHECK_NETWORK = "check_network"
    const val AUTH_KEY_FAILED = "combo_notice_auth_key_failed"
    const val NETWORK_TIME_OUT = "network_time_out"

}

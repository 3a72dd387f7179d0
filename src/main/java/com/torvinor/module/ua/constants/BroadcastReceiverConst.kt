/*
 * Holds one broadcast action string, so that sender and receiver match.
 */
package com.torvinor.module.ua.constants

object BroadcastReceiverConst {
    const val ACTION_FINISH = "mihoyo_user_agreement_finish"
}

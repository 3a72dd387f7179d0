/*
 * Holds the app, environment and language values used to build agreement URLs, with SDK fallbacks.
 */
package com.torvinor.module.ua

import com.torvinor.support.base.H
import com.torvinor.support.base.info.SDKInfo

object UAContext {
    var appId = ""
        get() {
            // An empty stored value means nothing was set, so the getter reads the appId from the
            // SDK environment instead.
            return if (field.isEmpty()) {
                SDKInfo.getEnvInfo().appId.toString()
            } else field
        }

    var env = 0

    var language: String = ""
        get() = if (field.isEmpty()) {
            if (H.isOversea()) {
                "en"
            } else {
                "zh-cn"
            }
        } else field

    fun getChannelId(): Int {
        // Client type 8 always reports channel 3. Every other client type uses the SDK's channel
        // id.
        return if (SDKInfo.getClientType() == 8) {
            3
        } else {
            SDKInfo.getChannelId()
        }
    }

    fun getGameBiz(): String {
        return SDKInfo.gameBiz()
    }
}

/*
 * Process-wide holder of user, game and init data, created lazily through the nested holder
 * object; channelParams is read from ConfigCenter on every access instead of being stored.
 */
package com.torvinor.module.platform.data

import com.torvinor.support.config.ConfigCenter
import com.torvinor.support.config.EnvConfig

class SDKData private constructor() {
    var userData: UserData? = null
    val gameData: GameData = GameData()
    var initData: InitData = InitData()

    val channelParams: EnvConfig
        get() = ConfigCenter.currentConfig()

    private object SDKDataHolder {
        val holder = SDKData()
    }

    companion object {

        const val SPLASH_NAME = "sdk_splash.png"

        @JvmField val instance = SDKDataHolder.holder
        @JvmStatic fun getInstance() = instance
    }


}

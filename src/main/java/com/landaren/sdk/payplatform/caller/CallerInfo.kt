/*
 * Holds caller identity in a process-wide singleton: device, game channel and user account fields.
 * Each field starts empty, except client type, which starts at 2. Every property has a private
 * setter, so values change only through the three grouped set methods. Each of those methods
 * overwrites its whole group at once, and reads made before they run see the defaults.
 */
package com.landaren.sdk.payplatform.caller

/**
 * 调用方信息，SDK初始化后需要设置，用来比对用户通行证
 */
object CallerInfo {

    /**
     * 调用方设备id
     */
    var callerDeviceId: String = ""
        /**
         * The private setter means outside code must use setDeviceInfo, which replaces all three
         * device fields together.
         */
        private set

    /**
     * 调用方设备指纹
     */
    var callerDeviceFp: String = ""
        private set

    /**
     * 调用方设备名称
     */
    var callerDeviceName: String = ""
        private set

    /**
     * 游戏的渠道id - game_channel_id
     */
    var gameChannelId: String = ""
        private set

    /**
     * 游戏的子渠道id - sub_channel_id
     */
    var gameSubChannelId: String = ""
        private set

    /**
     * 游戏的cps id - play_source_id
     */
    var gameCpsId: String = ""
        private set

    /**
     * 游戏端类型，默认为 2
     */
    var gameClientType: Int = 2
        private set

    /**
     * 获取游戏角色id
     */
    var roleId: String = ""
        private set

    /**
     * 多渠道账号id
     */
    var accountId: String = ""
        private set

    /**
     * 多渠道账号类型：googleplay，twitter
     */
    var accountType: String = ""
        private set

    /**
     * 多渠道的唯一id
     */
    var userChannelId: String = ""
        private set

    fun setDeviceInfo(deviceId: String, deviceFp: String, deviceName: String) {
        callerDeviceId = deviceId
        callerDeviceFp = deviceFp
        callerDeviceName = deviceName
    }

    /**
     * Leaving out gameClientType resets it to 2; it does not keep a value set earlier.
     */
    fun setGameInfo(gameCpsId: String, gameChannelId: String, gameSubChannelId: String, gameClientType : Int = 2) {
        this.gameCpsId = gameCpsId
        this.gameChannelId = gameChannelId
        this.gameSubChannelId = gameSubChannelId
        this.gameClientType = gameClientType
    }

    /**
     * Replaces all four user fields in one call, so pass the current values for any field that
     * should stay the same.
     */
    fun setUserInfo(roleId: String, accountId: String, accountType: String, userChannelId: String) {
        this.roleId = roleId
        this.accountId = accountId
        this.accountType = accountType
        this.userChannelId = userChannelId
    }
}

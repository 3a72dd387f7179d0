/*
 * Caller-supplied values that SDKInfo reads ahead of its own configuration. The game, gameBiz,
 * domainPrefix and deviceId fields are internal, so code outside the module changes them only
 * through the public setters below.
 */
package com.torvinor.support.base.info

/**
 * Description : 调用方自定义信息，非空时优先于SDK自身配置
 */
data class CallerInfo(
    internal var game: String,
    internal var gameBiz: String,
    var gameVersion: String,
    internal var domainPrefix: String,
    var language: String,
    var noticeLanguage: String,
    internal var deviceId: String
) {
    fun setGame(game: String) {
        this.game = game
    }

    fun setGameBiz(gameBiz: String) {
        this.gameBiz = gameBiz
    }

    fun setDomainPrefix(domainPrefix: String) {
        this.domainPrefix = domainPrefix
    }
    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

}

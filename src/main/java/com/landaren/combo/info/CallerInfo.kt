/*
 * Mutable caller identity and locale record; game, gameBiz, domainPrefix and deviceId are
 * internal, so code outside the module writes them through the setters below.
 */
package com.landaren.combo.info

/**
 * All seven properties feed equals and hashCode, so any setter call changes the hash.
 */
data class CallerInfo(
    internal var game: String,
    internal var gameBiz: String,
    var gameVersion: String,
    internal var domainPrefix: String,
    var language: String,
    internal var deviceId: String,
    var accountId: String,
) {
    // Public setters for the properties whose own accessors are module-internal
    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    fun setGame(game: String) {
        this.game = game
    }

    fun setGameBiz(gameBiz: String) {
        this.gameBiz = gameBiz
    }

    fun setDomainPrefix(domainPrefix: String) {
        this.domainPrefix = domainPrefix
    }
}

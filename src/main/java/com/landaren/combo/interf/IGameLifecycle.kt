/*
 * Callbacks for entering the game with a user id and region, and for exiting it.
 */
package com.landaren.combo.interf

interface IGameLifecycle {
    /**
     * 进入游戏回调
     */
    fun enterGame(userId: String, region: String)

    /**
     * 退出游戏回调
     */
    fun exitGame()
}

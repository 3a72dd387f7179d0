/*
 * Declares five fixed result codes, with no fields or methods.
 */
package com.landaren.zennorio.bean

/**
 * zennorio
 * com.landaren.zennorio.bean
 */
enum class QueueResultCode {
    /**
     * First constant, so its ordinal is 0.
     */
    UNKNOWN,
    NEW,
    SUCCESS,
    FAILED,
    /**游戏维护中*/
    GAME_MAINTENANCE
}

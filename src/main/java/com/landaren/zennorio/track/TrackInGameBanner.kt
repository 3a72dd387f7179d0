/*
 * Tracking payload for an in-game banner prompt, where type tells which banner was shown and op
 * how it ended, both taken from the companion constants. The hand-written equals, hashCode and
 * toString use only type and op, so state inherited from TrackGameNodeWithProvider plays no part.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * @Description 游戏内横幅提示埋点
 */
@Keep
data class TrackInGameBanner(
    val type: Int,
    val op: Int
) :
    TrackGameNodeWithProvider() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackInGameBanner) return false

        if (type != other.type) return false
        if (op != other.op) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, type 2 and op 1 hash to 31 * 2 + 1 = 63.
        var result = type
        result = 31 * result + op
        return result
    }

    override fun toString(): String {
        return "TrackInGameBanner(type=$type, op=$op)"
    }

    companion object {
        //长时间没有操作埋点
        const val TYPE_LONG_TIME_NO_OPERATION = 1
        //钱包状态变更埋点
        const val TYPE_WALLET_STATUS_CHANGE = 2
        //奖励通知埋点
        const val TYPE_REWARD_NOTIFICATION = 3
        //断网重连
        const val TYPE_RECONNECTED = 4
        //网络状态较差
        const val TYPE_BAD_NETWORK_TIP = 5
        //截图下载
        const val TYPE_PHOTO_DOWNLOAD = 6

        const val OP_CLICK_I_KNOW = 1
        const val OP_AUTO_DISMISS = 2
    }
}

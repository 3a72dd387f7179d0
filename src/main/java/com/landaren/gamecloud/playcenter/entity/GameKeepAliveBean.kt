package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep

/**
 * 启动游戏 保活机制相关
 * @property enable Boolean
 * @property stage String
 * @property duration Int
 * @property timestamp Long
 */
@Keep
data class GameKeepAliveBean(
    val enable: Boolean?,
    val stage: String?,
    val duration: Int?,
    var timestamp: Long // 保活机制开始的时间戳
) {

    /**
     * The timestamp is a var, so it can be set after parsing.
     */
    override fun toString(): String {
        return "GameKeepAliveBean(enable=$enable, stage=$stage, duration=$duration, timestamp=$timestamp)"
    }
}

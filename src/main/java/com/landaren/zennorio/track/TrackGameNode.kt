/*
 * Open base for track events, holding a node id, a vendor id defaulting to "1" and a game biz;
 * game biz, free time and coin count are read from WalletData each time an object is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

@Keep
open class TrackGameNode(
    /**
     * 节点id
     */
    val nodeId : String,

    /**
     * 不同厂商需要填入不同厂商sdk定义的id
     */
    val vendorId: String = "1",

    /**
     * 区分不同游戏
     */
    val gameBiz: String = WalletData.gameBiz
): CommonTrackBodyInfo(leftFreeTime = WalletData.freeTime, coin1 = WalletData.coinCount)

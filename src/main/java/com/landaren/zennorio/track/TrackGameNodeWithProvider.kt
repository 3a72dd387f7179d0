package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

/**
 * The provider default is read when the object is built, and the node id always comes from
 * WalletData.nodeAlias.
 */
@Keep
open class TrackGameNodeWithProvider(provider: Int = WalletData.provider): TrackGameNode(nodeId = WalletData.nodeAlias) {
    /**
     * 枚举 ServiceProvider
     *     无效 0,
     *     HW    1,
     *     AliYun 2,
     *     Tencent 3,
     *     HUYA 4,
     *     MICRO 5,
     */
    val provider: Int

    init{
        this.provider = provider
    }
}

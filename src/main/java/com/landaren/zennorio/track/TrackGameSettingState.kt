/*
 * Records image quality, FPS type, network type, provider and setting number for the WalletData
 * node alias; each value except settingno defaults to a WalletData field read when the object is
 * built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

/**
 * settingno has no default and comes last, so a caller relying on the other defaults must pass it
 * by name.
 */
@Keep
open class TrackGameSettingState(imageQuality: Int = WalletData.state, fpsType: Int = WalletData.refreshInterval, netType: Int = WalletData.multiplier,
                                 provider: Int = WalletData.provider, settingno: String): TrackGameNode(nodeId = WalletData.nodeAlias){
    /**
     * 设置的默认图像质量在整个游戏流程保持不变
     *     标准 1,
     *     流畅 2,
     *     超清 5
     */
    val imageQuality: Int

    /**
     * FPS类型,设置的默认FPS在整个游戏流程保持不变,
     *     人性化,
     *     关闭同步,
     *     同步屏幕刷新率
     */
    val fpsType: Int

    /**
     * 当前网络环境
     *     网络未连接 0,
     *     wifi 1,
     *     移动 2
     */
    val netType: Int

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

    val settingno: String
        init{
            this.imageQuality = imageQuality
            this.fpsType = fpsType
            this.netType = netType
            this.provider = provider
            this.settingno = settingno
        }
}

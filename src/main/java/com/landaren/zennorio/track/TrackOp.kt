package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

/**
 * The meaning of each op code value is listed on the field below. Subclasses pass their own code
 * up, and every instance reports under the node of the current session.
 */
@Keep
open class TrackOp(
    /// 状态码, 0-脚本更新，1-点击操作，2-初始化， 3-上传pvp模式选择结果，4-上传 pvp 模式对战结果，5-上传 pvp 出拳, 6-上报下载启动时打开用户本地的活跃文件时操作队列, 7-返回下载启动重试, 8-展示二次下载提示, 9-跨天(前端重置打点时间戳), 10-修改账号失败, 11-网络状态变化, 12-游戏音量/麦克风打点, 13-剪切板互通的上报(含开关打点), 14-游戏时长上报, 15-游戏心跳, 16-游戏说明书上报, 17-剪切板开关打点上报, 18-游戏设置上报, 19-调整帧率的上报,20-客户端具体功能点击上报
    val op:Int
) : TrackGameNode(WalletData.nodeAlias)

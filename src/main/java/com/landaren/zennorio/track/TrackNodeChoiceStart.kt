package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * 上报开始选择节点
 */
@Keep
data class TrackNodeChoiceStart(
    val gameBiz:String,                 // 游戏 biz
    val transno:String,                 // 此次会话的 transno
    val nodeList:List<NodeTrackInfo>,   // 节点信息列表
    val recoNodeId:String,              // 系统推荐的节点 id
    val recoNodeLag:Long,               // 系统推荐的节点延迟
    val recoNodeState:Int,              // 系统推荐的节点状态, 0-空闲，1-已经分配给其他游戏
    val recoVendorId:Long,              // 系统推荐的节点服务商 id
    val recoLinenum:Int,                // 系统推荐的节点排队人数
    val autoRecommend:Int               // 自动选服选中的节点,0-表示用户主动选中，1-即用户选择的是 “自动选择” 并选中了某个节点
) : CommonTrackBodyInfo()

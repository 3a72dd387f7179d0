package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * The enqueue node ID becomes this event's node name in TrackGameNode and is not kept as a field
 * of its own.
 */
@Keep
class TrackPlayerInLine (
    val line_num : Long, // 当前玩家排队序号
    _enqueue_node : String, // 正在排队的节点 ID
    val transno : String,  // 此次会话交易的唯一 ID
    val nodeLag : Long, // 节点延迟
    val nodeState : Int, // 节点状态，0-空闲，1-已经分配给其他游戏
    val lineType : Int, //排队类型，0-游戏启动前打点，1-游戏启动后打点
    val totalLineNum : Long, // 当前排队人数

) : TrackGameNode(_enqueue_node)

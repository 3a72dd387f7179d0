/*
 * Tracking node for a queue the user left, with wait time, queue number, server lag and server
 * state.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
class TrackLineQuit(
    val op: Int,// 排队主动放弃的操作
    val useTime: Long, // 排队使用时间
    val line_num: Long,// 排队号
    _enqueue_node: String,
    val transno: String,
    val nodeLag: Long, // 所在服务器延迟
    val nodeState: Int, // 服务器状态
    val lineType: Int,
) : TrackGameNode(
    nodeId = _enqueue_node
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

/**
 * The node id is always WalletData.nodeAlias. The provider defaults to WalletData.provider when the
 * caller passes none.
 */
@Keep
class TrackExit(reason: Int, error_code: Int, provider: Int = WalletData.provider) :
    TrackGameNode(WalletData.nodeAlias) {

    /**
     * 29	ENV_NODE_SOCKET_CLOSING
     *         关闭环境连接中
     *     30	ENV_EXIT_ENV_NO_PROVIDER
     *         关闭环境连接通知 , 环境信息中没有节点云游戏信息
     *     31	ENV_EXIT_EVENT_PING_CHECK_FAILED
     *         关闭环境连接通知 , Ping失败,连接异常
     *     32	ENV_EXIT_EVENT_NODE_CREATE_SESSION_FAILED
     *         关闭环境连接通知 , 启动云游戏失败
     *     33	ENV_EXIT_EVENT_SOCKET_NOT_HANDSHAKE
     *         关闭环境连接通知 , Socket连接未握手
     *     34	ENV_EXIT_EVENT_SOCKET_DISCONNECTED
     *         关闭环境连接通知 , Socket连接断开
     */
    val reason: Int
    /**
     * 用于判断错误原因,补充说明如上
     */
    val error_code: Int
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

    /**
     * Constructor parameters are copied into the vals here. The vals are declared separately so
     * each keeps its own doc comment.
     */
    init {
        this.reason = reason
        this.error_code = error_code
        this.provider = provider
    }
}

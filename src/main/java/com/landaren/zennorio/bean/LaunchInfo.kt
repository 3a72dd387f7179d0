package com.landaren.zennorio.bean

import app.dialog.LoadingDialog2
import app.cloud.queue.PingServerDialog
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.main.startup.nodes.NodeInfo

/**
 * zennorio
 * com.landaren.zennorio.bean
 */
data class LaunchInfo(
    /**游戏code*/
    val gameBiz: String,
    /**是否自动选择节点*/
    val autoRecommend: Boolean,
    /**启动流水号*/
    val transNo: String,
    var selectedNode: NodeInfo? = null,
    var walletInfo: WalletInfo? = null,
    var dispatch: DispatchResp? = null,
    var nodeString: String = "",
    var loading: LoadingDialog2? = null,
    var pingServerDialog: PingServerDialog? = null
)

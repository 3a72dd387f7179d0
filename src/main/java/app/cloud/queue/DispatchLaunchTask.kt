package app.cloud.queue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.cloud.api.CloudApi
import app.cloud.api.ErrorHandler
import app.common.util.bind
import app.common.util.NetworkMonitor
import app.common.util.applySchedulers
import app.common.util.ScreenUtils2
import app.common.util.isDebugMode
import app.common.util.showToast
import app.dialog.LoadingDialog2
import app.network.RetrofitClient
import app.task2.LaunchTask
import app.tracking.trackActionWithBody
import app.ui.nodeselect.NodeSelectDialog
import app.unity.PlayConfig
import app.zennorio.report.WalletData
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.bean.DispatchRequestBody
import com.landaren.zennorio.bean.DispatchResp
import com.landaren.zennorio.bean.DispatchResultCode
import com.landaren.zennorio.bean.GetNodesInfoReq
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.bean.ObrevoDispatchServer
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.LanguageManager
import com.landaren.zennorio.main.startup.Launcher
import com.landaren.zennorio.main.startup.nodes.NodeInfo
import com.landaren.zennorio.main.startup.nodes.NodeInfoList
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.NodeTrackInfo
import com.landaren.zennorio.track.TrackNodeChoiceEnd
import com.landaren.zennorio.track.TrackNodeChoiceStart
import com.sytarix.gamesdk.WLCGGameService
import io.reactivex.functions.Consumer

class DispatchLaunchTask : LaunchTask() {

    var loadingDialog: LoadingDialog2? = null
    var nodeSelectDialog: NodeSelectDialog? = null

    companion object {
        var nodeIndex = 0
        var pendingErrorCode = 0
    }

    override fun getTaskName(): String = "DispatchTask"

    override fun run(context: Context, info: LaunchInfo) {
        val node = info.nodeString

        fetchNodesAndLaunch(context, info, node)
    }

    private fun fetchNodesAndLaunch(
        context: Context,
        launchInfo: LaunchInfo,
        node: String
    ) {
        val disposable = RetrofitClient.getOrCreate(CloudApi::class.java)
            .getNodesInfo(GetNodesInfoReq(launchInfo.gameBiz, node))
            .applySchedulers()
            .subscribe(
                NodeListConsumer<Any>(this, launchInfo, context),
                ErrorHandler(false, false, mBlock = { errorCode, msg ->
                    launchInfo.pingServerDialog?.dismiss()
                    when (errorCode) {
                        -100 -> {
                            fail(Launcher.LauncherError.ERROR_ACCOUNT_INVALID.ordinal, msg)
                        }
                        -1000 -> {
                            fail(Launcher.LauncherError.ERROR_QUERY_LIMITED.ordinal, msg)
                        }
                        -999 -> {
                            fail(Launcher.LauncherError.ERROR_REQUEST_TIME_OUT.ordinal, msg)
                        }
                        -104999 -> {
                            fail(Launcher.LauncherError.ERROR_GET_NODES_INFO.ordinal, "")
                        }
                        else -> {
                            fail(Launcher.LauncherError.ERROR_GET_NODES_INFO.ordinal, msg)
                        }
                    }
                })
            )
        // Binding to the context ties the subscription to its lifecycle; the callbacks may not run
        // after the owner is destroyed.
        disposable.bind(context)
    }

    /**
     * 节点数据获取成功回调
     */
    class NodeListConsumer<T>(
        private val task: DispatchLaunchTask,
        private val launchInfo: LaunchInfo,
        private val context: Context
    ) : Consumer<BaseEntity<NodeInfoList>> {
        override fun accept(entity: BaseEntity<NodeInfoList>) {
            // The ping dialog is dismissed on both success and error paths before anything else,
            // so no branch leaves it on screen.
            launchInfo.pingServerDialog?.dismiss()
            val data = entity.data
            // A reply without data is a node-fetch failure even though the request itself
            // succeeded.
            if (data == null) {
                task.fail(Launcher.LauncherError.ERROR_GET_NODES_INFO.ordinal, "获取节点失败")
            } else {
                // BAD_NETWORK and MAINTENANCE are treated as success so the next launch step can
                // show them; the result carries no node and a DispatchResp holding only the
                // matching payload.
                if (data.resultCode == DispatchResultCode.BAD_NETWORK.name) {
                    task.succeed(
                        LaunchInfo(
                            launchInfo.gameBiz,
                            launchInfo.autoRecommend,
                            launchInfo.transNo,
                            null,
                            launchInfo.walletInfo,
                            DispatchResp(
                                DispatchResultCode.BAD_NETWORK.name,
                                null, null, null, data.badNetwork
                            )
                        )
                    )
                    return
                } else if (data.resultCode == DispatchResultCode.MAINTENANCE.name) {
                    task.succeed(
                        LaunchInfo(
                            launchInfo.gameBiz,
                            launchInfo.autoRecommend,
                            launchInfo.transNo,
                            null,
                            launchInfo.walletInfo,
                            DispatchResp(
                                DispatchResultCode.MAINTENANCE.name,
                                null, null, data.maintenanceInfo, null
                            )
                        )
                    )
                    return
                }

                // 判断是否为空
                if (data.nodes.isNullOrEmpty()) {
                    task.fail(Launcher.LauncherError.ERROR_GET_NODES_INFO.ordinal, "获取节点失败")
                    return
                }

                val size = data.nodes.size
                when {
                    size == 1 -> {
                        // 只有一个节点，直接拉起游戏
                        val nodeInfo = data.nodes.firstOrNull()
                        // With a single node, the recommend value is only reported when that node
                        // is flagged recommend; otherwise the tracking falls back to empty name, 0
                        // values and 1 for state and vendor.
                        val recommendNode =
                            if (nodeInfo?.recommend == true) nodeInfo else null
                        trackActionWithBody(
                            ActionType.NODE_CHOICE_START,
                            TrackNodeChoiceStart(
                                "hk4e_cn",
                                launchInfo.transNo,
                                data.nodes.map {
                                    NodeTrackInfo(it.nodeName, it.netValue, it.queueStateInt())
                                },
                                recommendNode?.nodeName ?: "",
                                recommendNode?.netValue ?: 0,
                                recommendNode?.queueStateInt() ?: 1,
                                recommendNode?.vendorId ?: 1,
                                recommendNode?.queueValue ?: 0,
                                when {
                                    launchInfo.autoRecommend -> 1
                                    CloudConfig.isFunctionEnabled(
                                        context,
                                        "cg.key_function_select_node"
                                    ) -> 2
                                    else -> 0
                                }
                            )
                        )
                        // A lone node is always launched, recommended or not; it is passed as the
                        // second node only when its recommend flag is set.
                        data.nodes.firstOrNull()?.let {
                            // 发送dispatch
                            task.launchWithNodes(
                                context,
                                launchInfo,
                                it,
                                if (it.recommend) it else null
                            )
                        }
                    }
                    size > 1 -> {
                        // 没有推荐节点时取第一个节点
                        val nodeInfoSelect = data.nodes.firstOrNull { it.recommend } ?: data.nodes.firstOrNull()
                        // The selection dialog is shown only when neither the select-node config
                        // switch nor autoRecommend is on; either one makes the launch skip the
                        // dialog.
                        if (!CloudConfig.isFunctionEnabled(
                                context,
                                "cg.key_function_select_node"
                            ) && !launchInfo.autoRecommend
                        ) {
                            // 展示选择服务器的弹窗
                            nodeInfoSelect?.selected = true
                            // The context is cast to AppCompatActivity, so this task must run with
                            // an activity context, not an application context.
                            task.nodeSelectDialog = NodeSelectDialog(
                                context as AppCompatActivity,
                                data,
                                launchInfo.transNo,
                                NodeSelectCallback(this, nodeInfoSelect),
                                launchInfo.autoRecommend
                            )
                            task.nodeSelectDialog?.show()
                        } else {
                            trackActionWithBody(
                                ActionType.NODE_CHOICE_START,
                                TrackNodeChoiceStart(
                                    "hk4e_cn",
                                    launchInfo.transNo,
                                    data.nodes.map {
                                        NodeTrackInfo(it.nodeName, it.netValue, it.queueStateInt())
                                    },
                                    nodeInfoSelect?.nodeName ?: "",
                                    nodeInfoSelect?.netValue ?: 0,
                                    nodeInfoSelect?.queueStateInt() ?: 1,
                                    nodeInfoSelect?.vendorId ?: 1,
                                    nodeInfoSelect?.queueValue ?: 0,
                                    when {
                                        launchInfo.autoRecommend -> 1
                                        CloudConfig.isFunctionEnabled(
                                            context,
                                            "cg.key_function_select_node"
                                        ) -> 2
                                        else -> 0
                                    }
                                )
                            )
                            // nodeInfoSelect is non-null here because the list has more than one
                            // entry; the null branch launches with no node, which sends empty node
                            // id and name.
                            nodeInfoSelect?.let { node ->
                                task.launchWithNodes(
                                    context,
                                    launchInfo,
                                    node,
                                    node
                                )
                            }
                                ?: task.launchWithNodes(
                                    context,
                                    launchInfo,
                                    null,
                                    null
                                )
                        }
                    }
                }
            }
        }

        /**
         * 节点的点击回调
         */
        class NodeSelectCallback(
            private val outer: NodeListConsumer<*>,
            private val selectedNode: NodeInfo?
        ) :
            NodeSelectDialog.NodeSelectListener {
            override fun onNodeSelected(node: NodeInfo) {
                // Each tap starts a fresh dispatch; the dialog stays open until that dispatch
                // succeeds or errors.
                outer.task.launchWithNodes(
                    outer.context,
                    outer.launchInfo,
                    node,
                    selectedNode
                )
            }

            override fun onCancel() {
                // Cancelling the dialog ends the task with SELECT_NODE_CANCEL and no message.
                outer.task.fail(Launcher.LauncherError.SELECT_NODE_CANCEL.ordinal, "")
            }
        }
    }

    /**
     * 如果不展示节点选择弹窗，或者在弹窗里选择节点，会进入dispatch接口请求
     */
    private fun launchWithNodes(
        context: Context,
        launchInfo: LaunchInfo,
        node: NodeInfo?,
        recommendNode: NodeInfo?
    ) {
        if (context.isDebugMode()) {
            // Debug builds take the dispatch target from PlayConfig.configMap; a missing key turns
            // into the text "null" via toString, and a port that does not parse becomes 0.
            val wlEnv = PlayConfig.configMap["wlEnv"].toString()
            val ip = PlayConfig.configMap["ip"]
            val port = PlayConfig.configMap["port"]
            val cf = PlayConfig.configMap["cf"]
            val gamePath = PlayConfig.configMap["gamePath"]
            val gameId = PlayConfig.configMap["gameId"].toString()
            requestDispatch(
                context as AppCompatActivity,
                launchInfo,
                node,
                "",
                wlEnv,
                ip.toString(),
                port.toString().toIntOrNull() ?: 0,
                cf.toString(),
                gamePath.toString(),
                gameId,
                secondNode = recommendNode
            )
        } else {
            // Release builds rely on requestDispatch defaults: wlEnv "1", empty server fields,
            // port 0.
            requestDispatch(context as AppCompatActivity, launchInfo, node, "", secondNode = recommendNode)
        }
    }

    /**
     * 拉起游戏
     */
    private fun requestDispatch(
        activity: AppCompatActivity,
        launchInfo: LaunchInfo,
        node: NodeInfo?,
        cmdLine: String,
        wlEnv: String = "1",
        ip: String = "",
        port: Int = 0,
        cf: String = "",
        gamePath: String = "",
        gameId: String = "",
        fps: Int = PlayConfig.frameRate,
        secondNode: NodeInfo?
    ) {
        // The leading 5000 is passed as given, and the resolution string is width x height, e.g.
        // 1080x2400.
        val param = DispatchRequestBody(
            5000,
            launchInfo.gameBiz,
            PlayConfig.buildSdkCmdLine(activity, AESUtils.encrypt(cmdLine)),
            WLCGGameService.getInstance().mediaCodecType,
            fps,
            node?.nodeId ?: "",
            node?.nodeName ?: "",
            "${ScreenUtils2.screenWidth(activity)}x${ScreenUtils2.screenHeight(activity)}",
            WLCGGameService.getInstance().bizData,
            wlEnv,
            WLCGGameService.getInstance().extData,
            ObrevoDispatchServer(ip, port, cf, gamePath, gameId),
            net_state = when (NetworkMonitor.getNetworkType2(activity)) {
                1 -> 1
                4 -> 2
                6 -> 3
                else -> 4
            },
            sci_x = ScreenUtils2.screenWidth(activity),
            sci_y = ScreenUtils2.screenHeight(activity),
            speed_client_type = activity.resources.displayMetrics.densityDpi.toString()
        )

        // Non-cancelable loading dialog; every outcome of the dispatch call dismisses it first.
        loadingDialog = LoadingDialog2(activity, false, true).apply {
            show()
        }
        RetrofitClient.getOrCreate(CloudApi::class.java)
            .dispatch(param)
            .applySchedulers()
            .subscribe({ response ->
                loadingDialog?.dismiss()
                if (response.data.result_code == DispatchResultCode.UNAVAILABLE.name) {
                    // While the node dialog is still up, an unavailable node only shows a toast
                    // and returns, so the user can pick another node; the task stays pending until
                    // a later pick or cancel.
                    if (nodeSelectDialog != null && nodeSelectDialog?.isShowing != false) {
                        showToast(
                            (LanguageManager.getInstance()
                                .getText("node_unavailable") ?: "")
                                .toString(),
                            false,
                            false,
                            0,
                            R.drawable.toast_icon_failure
                        )
                        return@subscribe
                    }
                    // With no open dialog (auto-launch path or a dismissed dialog) an unavailable
                    // node has no fallback, so the whole launch fails with the queue tip.
                    fail(
                        Launcher.LauncherError.SERVER_NOT_AVAILABLE.ordinal,
                        activity.getString(R.string.zennorio_queue_tip)
                    )
                    return@subscribe
                }
                // Reached only when the result code is not UNAVAILABLE; the dialog is closed here,
                // after success, not when the node was tapped, so a rejected pick keeps it open.
                nodeSelectDialog?.dismiss()
                trackActionWithBody(
                    ActionType.NODE_CHOICE_END,
                    TrackNodeChoiceEnd(
                        "hk4e_cn",
                        launchInfo.transNo,
                        if (node?.recommend == true) 1 else 0,
                        node?.nodeName ?: "",
                        node?.netValue ?: 0,
                        node?.queueStateInt() ?: 1,
                        node?.vendorId ?: 1,
                        node?.queueValue ?: 0,
                        secondNode?.nodeName ?: "", secondNode?.netValue ?: 0, secondNode?.queueStateInt() ?: 1, secondNode?.vendorId ?: 1, secondNode?.queueValue ?: 0
                    )
                )
                WalletData.setUserId(launchInfo.transNo)
                // WalletData is filled from the chosen node: netValue defaults to 0 and queueState
                // to 1 when no node was chosen.
                WalletData.setServerTime(node?.netValue ?: 0)
                WalletData.setCoinType(node?.queueStateInt() ?: 1)
                // The succeeded LaunchInfo carries the node actually dispatched and the full
                // dispatch reply, replacing the incoming node and response.
                val info = LaunchInfo(
                    launchInfo.gameBiz,
                    launchInfo.autoRecommend,
                    launchInfo.transNo,
                    node,
                    launchInfo.walletInfo,
                    response.data
                )
                succeed(info)
            }, ErrorHandler(false, false, mBlock = { errorCode, msg ->
                loadingDialog?.dismiss()
                nodeSelectDialog?.dismiss()
                when (errorCode) {
                    -100 -> {
                        fail(Launcher.LauncherError.ERROR_ACCOUNT_INVALID.ordinal, msg)
                    }

                    -1000 -> {
                        fail(
                            Launcher.LauncherError.ERROR_QUERY_LIMITED.ordinal,
                            msg
                        )
                    }

                    -104999 -> {
                        // As with the node fetch, -104999 reports an empty message rather than the
                        // server text.
                        fail(Launcher.LauncherError.DISPATCH_FAIL.ordinal, "")
                    }

                    -999 -> {
                        fail(
                            Launcher.LauncherError.ERROR_REQUEST_TIME_OUT.ordinal,
                            msg
                        )
                    }

                    else -> {
                        fail(Launcher.LauncherError.DISPATCH_FAIL.ordinal, msg)
                    }
                }
            })).bind(activity as LifecycleOwner)
    }

}

/*
 * Fetches a cloud game node before launch and passes it to the next launch step. run shows a
 * PingServerDialog and asks WLCGGameService for the node list. NodeListCallback receives the
 * answer and calls the task's applyNodeAndLaunch, which stores the node and the dialog on
 * LaunchInfo and calls succeed. Error codes outside three listed ones dismiss the dialog, show a
 * network error dialog and call fail. Every method first checks its class's RuntimeDirector and
 * dispatches to it when it redirects that method's index.
 */
package app.cloud.queue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.zennorio.report.LogReporter
import app.common.util.LogUtils2
import app.common.util.getMainHandler
import app.common.util.isDebugMode
import app.dialog.BackInterceptActivity
import app.task2.LaunchTask
import app.unity.PlayConfig
import com.landaRen.support.utils.ToastUtils
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.zennorio.commonlib.manager.ObrevoStep
import com.landaren.zennorio.main.startup.Launcher
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.sytarix.bridge.listener.WLCGResultListener
import com.sytarix.gamesdk.WLCGGameService
import ui.dialog.NetworkDialogFactory

class PingServerTask : LaunchTask() {

    /**
     * Null unless assigned from outside; indices 0, 1 and 2 select getTaskName, run and
     * applyNodeAndLaunch.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun run(context: Context, info: LaunchInfo) {
        val currentRuntimeDirector = runtimeDirector;
        if (currentRuntimeDirector?.isRedirect(1) == true) {
            currentRuntimeDirector.invocationDispatch(1, this, context, info);
        } else {
            // The cast throws ClassCastException unless context is an AppCompatActivity. The
            // dialog is shown before any branch, so it stays visible while the node request runs.
            val streamDialog = PingServerDialog(context as AppCompatActivity)
            streamDialog.show()
            // In debug mode with the sensor flag on, no node is requested: the dialog is dismissed
            // and the launch continues with an empty node string. With the flag off, a toast marks
            // the start of the request.
            if (isDebugMode(context)) {
                val queueType = PlayConfig.getSensorEnabled()
                if (queueType) {
                    streamDialog.dismiss()
                    // The dismissed dialog is still passed on and stored in LaunchInfo.
                    applyNodeAndLaunch(info, "", streamDialog)
                    return
                } else {
                    ToastUtils.show(context, "开始申请节点数据了")
                }
            }
            // The callback keeps the task, context, dialog and info, so the asynchronous answer
            // can finish or fail this launch.
            val service = WLCGGameService.getInstance()
            service.getNodeList(NodeListCallback(this, context, streamDialog, info))
        }
    }

    /**
     * Final step on success: records the node string, which is empty when no node was obtained,
     * and the dialog on launchInfo, then reports success through succeed.
     */
    private fun applyNodeAndLaunch(launchInfo: LaunchInfo, node: String, dialog: PingServerDialog) {
        val currentRuntimeDirector = runtimeDirector;
        if (currentRuntimeDirector?.isRedirect(2) == true) {
            currentRuntimeDirector.invocationDispatch(2, this, launchInfo, node, dialog);
        } else {
            launchInfo.nodeString = node
            launchInfo.pingServerDialog = dialog
            succeed(launchInfo)
        }
    }

    /**
     * Returns the fixed name unless index 0 is redirected.
     */
    override fun getTaskName(): String {
        val currentRuntimeDirector = runtimeDirector;
        return if (currentRuntimeDirector?.isRedirect(0) == true) {
            currentRuntimeDirector.invocationDispatch(0, this) as String
        } else {
            return "PingServerTask"
        }
    }

    /**
     * Holds everything needed to finish the launch once getNodeList answers. It has its own
     * RuntimeDirector, with index 0 for succes and index 1 for error.
     */
    private class NodeListCallback(
        private val task: PingServerTask,
        private val context: Context,
        private val dialog: PingServerDialog,
        private val launchInfo: LaunchInfo
    ) : WLCGResultListener {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun succes(node: String?) {
            val currentRuntimeDirector = runtimeDirector;
            if (currentRuntimeDirector?.isRedirect(0) == true) {
                currentRuntimeDirector.invocationDispatch(0, this, node);
            } else {
                // Work is posted through getMainHandler, so reporting, toasts and the launch step
                // run from that handler rather than the SDK's calling thread.
                getMainHandler().post(Runnable {
                    // GET_NODE_SUCCESS is reported with the node value even when it is null.
                    LogReporter.getReporter().report(LinkedHashMap<String, Any>(), ObrevoStep.GET_NODE_SUCCESS, node)
                    if (isDebugMode(context)) {
                        ToastUtils.show(context, "获取到节点了")
                        // In debug mode, a nonzero DispatchLaunchTask.pendingErrorCode turns this
                        // success into a failure. The code is routed through error with an empty
                        // message, then reset to 0 so it applies only once, and the dialog is
                        // dismissed before returning.
                        val pendingErrorCode = DispatchLaunchTask.pendingErrorCode
                        if (pendingErrorCode != 0) {
                            error(pendingErrorCode, "")
                            DispatchLaunchTask.pendingErrorCode = 0
                            dialog.dismiss()
                            return@Runnable
                        }
                    }
                    // A null node still continues the launch, with an empty string as the node.
                    if (node != null) {
                        task.applyNodeAndLaunch(launchInfo, node, dialog)
                    } else {
                        task.applyNodeAndLaunch(launchInfo, "", dialog)
                    }
                });
            }
        }

        override fun error(errorCode: Int, msg: String?) {
            val currentRuntimeDirector = runtimeDirector;
            if (currentRuntimeDirector?.isRedirect(1) == true) {
                currentRuntimeDirector.invocationDispatch(1, this, errorCode, msg);
            } else {
                // Every error is logged and reported before the code is checked.
                LogUtils2.print("getNodeList:$errorCode,$msg")
                LogReporter.getReporter().report(LinkedHashMap(), ObrevoStep.GET_NODE_ERROR, "get node error code -> $errorCode , msg -> $msg")
                // Codes 6017, 6018 and 6116 do not stop the launch: it continues with an empty
                // node, called directly rather than posted. For example, error(6018, msg) ends in
                // succeed with nodeString set to an empty string.
                if (errorCode == 6017 || errorCode == 6018 || errorCode == 6116) {
                    task.applyNodeAndLaunch(launchInfo, "", dialog)
                } else getMainHandler().post {
                    dialog.dismiss()
                    val errorDialog = NetworkDialogFactory.createDialog(context as AppCompatActivity, errorCode) { NodeAlwaysFalse.shouldDismiss(it) }
                    if (errorDialog != null) {
                        errorDialog.setConfirmAction { errorDialog.dismiss() }
                        errorDialog.show()
                    }
                    task.fail(Launcher.LauncherError.FETCH_NODE_FAIL.ordinal)
                }
            }
        }

        /**
         * Supplies the predicate passed to createDialog. It answers false for every
         * BackInterceptActivity unless its own RuntimeDirector redirects index 0.
         */
        private object NodeAlwaysFalse {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

            fun shouldDismiss(dialog: BackInterceptActivity): Boolean {
                val currentRuntimeDirector = runtimeDirector;
                return if (currentRuntimeDirector?.isRedirect(0) == true) {
                    currentRuntimeDirector.invocationDispatch(0, this, dialog) as Boolean
                } else {
                    return false
                }
            }
        }
    }
}

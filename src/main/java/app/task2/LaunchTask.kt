/*
 * Base class for one step of a LaunchChain. execute stores the step's position and chain, reports
 * a start event, runs the subclass's run, then reports an end event. The subclass moves the chain
 * forward through succeed, which starts the next index. fail hands the code and message to the
 * chain's failure callback. retry restarts the whole chain from its first task with a reduced
 * LaunchInfo. Every path reports an event named after getTaskName.
 */
package app.task2

import android.content.Context
import app.zennorio.report.LogReporter
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class LaunchTask {

    /**
     * 当前任务在任务队列中，所处位置
     */
    var index: Int = 0
    /**
     * 放置当前任务的链条
     */
    var chain: LaunchChain? = null

    /**
     * 调度(执行)任务
     *
     * @param index 当前任务在队列中，所处的位置
     * @param chain 放置当前任务的链条
     */
    fun execute(index: Int, chain: LaunchChain, context: Context, info: LaunchInfo) {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        // As in the other methods, a set runtimeDirector that reports a redirect for this number
        // takes over the call, so none of the steps below run.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, index, chain, context, info)
            return
        }
        // These fields must be set before run, because succeed, fail and retry read them to find
        // the chain and the next index.
        this.index = index
        this.chain = chain
        LogReporter.getReporter().report(HashMap<String, Any>(
            mapOf(
                "module_name" to "Launcher",
                "action" to "TaskDoActionStart",
                "taskName" to getTaskName()
            )
        ))
        // If run calls succeed before it returns, later tasks run first, and this task's end event
        // is reported after their events. The end event only marks the return of run, not the end
        // of the task.
        run(context, info)
        LogReporter.getReporter().report(HashMap<String, Any>(
            mapOf(
                "module_name" to "Launcher",
                "action" to "TaskDoActionEnd",
                "taskName" to getTaskName()
            )
        ))
    }

    fun succeed(info: LaunchInfo) {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, info)
            return
        }
        LogReporter.getReporter().report(HashMap<String, Any>(
            mapOf(
                "module_name" to "Launcher",
                "action" to "TaskSuccess",
                "taskName" to getTaskName()
            )
        ))
        // With no chain, which is the case when execute never ran, nothing happens. For a task at
        // index 2, this calls proceed(3, info).
        chain?.proceed(index + 1, info)
    }

    /**
     * code 为回调的错误码
     * message为回调的提示语
     */
    fun fail(code: Int = 0, message : String = "") {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, code, message)
            return
        }
        // The numeric code is reported under the key "reason" and the text under "message".
        LogReporter.getReporter().report(HashMap<String, Any>(
            mapOf(
                "module_name" to "Launcher",
                "action" to "TaskFailure",
                "taskName" to getTaskName(),
                "reason" to code,
                "message" to message
            )
        ))
        chain?.fail(code, message)
    }

    fun retry(info: LaunchInfo) {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, info)
            return
        }
        LogReporter.getReporter().report(HashMap<String, Any>(
            mapOf(
                "module_name" to "Launcher",
                "action" to "TaskCallRetry",
                "taskName" to getTaskName()
            )
        ))
        // Only gameBiz, autoRecommend and transNo are copied, so the rerun does not get the other
        // fields of info.
        val launchInfo = LaunchInfo(
            gameBiz = info.gameBiz,
            autoRecommend = info.autoRecommend,
            transNo = info.transNo
        )
        // The chain starts again from the first task, not from this one.
        chain?.proceed(0, launchInfo)
    }

    /**
     * The returned name is the taskName in every event this class reports.
     */
    abstract fun getTaskName(): String

    /**
     * 真正执行任务的地方，当前任务完成后，一定回调 [LaunchTask.succeed] 或 [LaunchTask.fail] 方法
     */
    protected abstract fun run(context: Context, info: LaunchInfo)

    companion object {
        private var runtimeDirector: RuntimeDirector? = null
    }
}

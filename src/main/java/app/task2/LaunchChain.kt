/*
 * Runs a list of LaunchTask steps one at a time: proceed(index, info) starts the task at that
 * index, and each task moves the chain on by calling proceed again or fail. Tasks must be added
 * with addTask before the first proceed(0, info). When the index passes the last task, onSuccess
 * gets the final info. A failure goes to onFailure.
 */
package app.task2

import android.content.Context
import com.landaren.zennorio.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LaunchChain(
    private val context: Context,
    private val onSuccess: (LaunchInfo) -> Unit,
    private val onFailure: (Int, String) -> Unit
) {

    /**
     * The list order is the order the tasks run in, and the index that tasks pass back to proceed
     * points into this list.
     */
    private val tasks: MutableList<LaunchTask> = mutableListOf()

    /**
     * Returns the chain itself so calls can be linked, as in chain.addTask(a).addTask(b).
     */
    fun addTask(task: LaunchTask): LaunchChain {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        // When runtimeDirector is set and isRedirect reports true for this method's number, the
        // call and its arguments go to invocationDispatch and the body below is skipped.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, task) as LaunchChain
        }
        this.tasks.add(task)
        return this
    }

    fun proceed(index: Int, info: LaunchInfo) {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, index, info)
            return
        }
        /**
         * 1. 如果 tasks 为空，则不需要启动
         */
        if (tasks.isEmpty()) {
            // With no tasks, neither onSuccess nor onFailure is ever called.
            return
        }
        /**
         * 2. 如果 index 越界，则表示所有的 task 已经完成
         */
        if (index >= tasks.size) {
            // With three tasks, the third task's succeed calls proceed(3, info), which ends up
            // here.
            onSuccess(info)
            return
        }
        /**
         * 3. 继续执行下一个
         */
        tasks[index].execute(index, this, context, info)
    }

    fun fail(code: Int, msg: String = "") {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, code, msg)
            return
        }
        onFailure(code, msg)
    }

    companion object {
        private var runtimeDirector: RuntimeDirector? = null
    }
}

/*
 * Answers process and thread questions and picks a log info class. Each method first lets the
 * shared runtimeDirector take over by its own index. On a redirect, the dispatch result is cast to
 * the method's return type; otherwise the local logic runs.
 */
package app.runtime2

import android.content.Context
import android.os.Looper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import wolf.core.WolfModule

object ProcessHelper {
    private fun getProcessName(context: Context): String {
        if (runtimeDirector?.isRedirect(1) == true) {
            // A null or mistyped dispatch result makes this cast throw rather than fall back to
            // the local logic.
            return runtimeDirector?.invocationDispatch(
                1,
                this, context
            ) as String
        }
        return android.app.Application.getProcessName()
    }

    fun isMainProcess(context: Context?): Boolean {
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector?.invocationDispatch(
                0,
                this, context
            ) as Boolean
        }
        // A null context returns false without asking for the process name. A secondary process
        // such as "pkg:remote" never equals the package name "pkg".
        return context != null && context.packageName == getProcessName(context)
    }

    fun getLogInfoClass(name: String): Class<*> {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(
                2,
                this, name
            ) as Class<*>
        }
        // Both branches currently resolve to the same log info type.
        return when (name) {
            WolfModule.FEATURES.options().httpLogName() -> WolfHttpLogInfo::class.java
            else -> WolfHttpLogInfo::class.java
        }
    }

    fun isMainThread(of: Long): Boolean {
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector?.invocationDispatch(
                3,
                this, of
            ) as Boolean
        }
        return Looper.getMainLooper().thread.id == of
    }

    // Hotfix hook: when set, calls are redirected to patched code.
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}

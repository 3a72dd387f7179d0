/*
 * Installs a process-wide uncaught-exception handler that records crashes and then hands them on
 * to whatever handler was installed before, and also lets callers report a throwable directly.
 * attach captures the previous default handler, installs the forwarding handler, then turns
 * collection on. reportCrash reads the open flag on every call, so after setOpen(false) or close
 * it only forwards to the previous handler. When collecting, a WrappedCrashException is unwrapped
 * to its cause, turned into a WolfExceptionInfo by buildExceptionInfo and saved through
 * WolfStorage before any forwarding.
 */
package wolf.monitor.report

import android.content.Context
import com.landaren.wolf.base.entities.WolfExceptionInfo
import wolf.base.R
import wolf.core.WolfLogger
import wolf.core.WolfModule
import app.runtime2.ProcessHelper
import app.runtime2.TimeFormatUtil
import wolf.monitor.WolfMonitor
import app.storage2.WolfStorage

/**
 *@description：异常收集工具类，这里具备主动收集异常上报的能力，也提供了对外主动上报异常的能力
 */
class CrashReporter(@JvmField var open: Boolean = false) : WolfModule {

    /**
     * 是否要主动上报异常，通过这个接口来控制异常收集
     */
    override fun setOpen(open: Boolean) {
        this.open = open
    }

    override fun close() {
        setOpen(false)
    }

    override fun isOpen(): Boolean {
        return open
    }

    override fun attach(context: Context) {
        // Read before replacement so the new handler can still forward to it; this is null when no
        // default handler was set.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        //转发给 reportCrash，并保留原有的 Handler
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread, e: Throwable) {
                reportCrash(e, thread, defaultHandler)
            }
        })
        setOpen(true)
    }

    override fun getFeatureInfo(): WolfModule.FeatureInfo {
        return WolfModule.FEATURES.crashReport()
    }

    /**
     * 主动上报异常
     */
    fun reportCrash(e: Throwable, thread: Thread, defaultHandler: Thread.UncaughtExceptionHandler? = null) {
        if (!isOpen()) {
            defaultHandler?.uncaughtException(thread, e)
            return
        }

        var isWrappedException = e is WrappedCrashException
        var exception = e //原始异常
        //提示用户出现异常
        TimeFormatUtil.showToast(WolfMonitor.application.resources.getString(R.string.wolf_exception_toast), WolfMonitor.application)
        if (!isWrappedException) {
            //敬请谅解
            Thread.sleep(1000)
        }
        // Unwraps one level: for WrappedCrashException(x) the recorded exception is x, and if the
        // cause is null the wrapper itself is recorded. Wrapped exceptions also skip both sleeps.
        if (isWrappedException) {
            var cause = exception.cause ?: exception
            exception = cause
        }
        //保存
        val info = buildExceptionInfo(exception, Thread.currentThread().name)
        WolfStorage.save(info)
        //如果是主线程，将原来的异常交给原有的 Handler 处理
        if (ProcessHelper.isMainThread(thread.id)) {
            if (!isWrappedException) {
                //非业务层抛出的异常
                Thread.sleep(1500)
            }

            if (defaultHandler != null) {
                // Receives e as passed in, still wrapped, not the unwrapped exception that was
                // saved.
                defaultHandler.uncaughtException(thread, e)
            }
        }
    }

    private fun buildExceptionInfo(e: Throwable, threadName: String?): WolfExceptionInfo {
        val exceptionInfo = WolfExceptionInfo()
        //添加异常信息
        exceptionInfo.crashTraceStr = WolfLogger.getStackTrace(e)
        exceptionInfo.exceptionName = e::class.java.name
        // A null message is stored as an empty string.
        exceptionInfo.simpleMessage = e.message ?: ""
        exceptionInfo.threadName = threadName
        exceptionInfo.time = System.currentTimeMillis()
        //添加当前界面 方便我们定位异常
        exceptionInfo.pageName = WolfMonitor.getCurrentActivityName()
        return exceptionInfo
    }
}

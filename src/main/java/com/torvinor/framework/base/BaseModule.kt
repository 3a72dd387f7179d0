/*
 * Defines the abstract base for a pluggable module. It inherits the activity lifecycle from
 * AppLifecycle and adds entry points for initialisation, application start, string-keyed calls
 * from the activity or from other modules, and window and app foreground or background hooks.
 * Subclasses must implement the abstract calls. The open hooks only write a log line unless
 * overridden. moduleCallback is the channel a module uses to send results back, and
 * ModuleCallbackManager reads it at registration.
 */
package com.torvinor.framework.base

import android.app.Application
import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools

/**
 * 模块总类
 */
abstract class BaseModule : AppLifecycle {
    /**
     * 模块回调
     */
    var moduleCallback: ModuleCallback? = null

    /**
     * 初始化
     */
    abstract fun init()

    /**
     * 由activity调用到module
     */
    abstract fun invoke(funcName: String, params: String?)

    /**
     * 由activity调用到module, 带返回值
     */
    abstract fun invokeReturn(funcName: String, params: String?): String?

    /**
     * 模块间调用
     */
    abstract fun moduleCall(fromModuleName: String, funcName: String, params: String?)

    /**
     * 模块间调用返回
     */
    abstract fun moduleCallReturn(funcName: String, params: String?): String?

    /**
     * 设置私有参数
     */
    @Deprecated("deprecated since 1.5.0")
    abstract fun setDevParams(params: String)

    /**
     * Receives the base context plus an optional parameter string, which may be null.
     */
    abstract fun attachBaseContext(context: Context, params: String?)

    abstract fun appOnCreate(app: Application)

    @Deprecated("deprecated since 1.5.0")
    open fun setOsParams(context: Context, params: String?) {
        ComboLog.i("setOsParams")
    }
    @Deprecated("deprecated since 1.5.0")
    open fun setOsDevParams(params: String?) {
        ComboLog.i("setOsDevParams")
    }

    open fun onAttachedToWindow() {
        ComboLog.i("onAttachedToWindow")
    }

    open fun onDetachedFromWindow() {
        ComboLog.i("onDetachedFromWindow")
    }

    open fun onAppBackground() {
        ComboLog.i("onAppBackground")
    }

    open fun onAppForward() {
        ComboLog.i("onAppForward")
    }

    /**
     * Returns the SDK version from FrameworkTools and passes a default version string. Subclasses
     * may override this to report their own version.
     */
    open fun getModuleVersion(): String {
        return FrameworkTools.getSdkVersion(defaultVersion = "1.0.0")
    }
}

/*
 * Declares the operations a host exposes for the wolf tool, covering setup and opening it, the
 * auto-open flag, error reporting, an OkHttp interceptor and opening a page by view class.
 */
package wolf.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import app.config2.DevToolConfig
import okhttp3.Interceptor

interface WolfHost {
    fun init(application: Application, config: DevToolConfig)
    /**
     * Since force has a default but comes before activity, Kotlin callers can omit it only by
     * naming activity.
     */
    fun open(force: Boolean = true, activity: Activity)
    fun getActivity(): Activity?
    fun setAutoOpen(context: Context, open: Boolean)
    fun isAutoOpen(context: Context): Boolean
    fun reportError(throwable: Throwable)

    fun getNetInterceptor(): Interceptor
    fun openPage(clazz: Class<out View>?, arg: Any? = null)
}

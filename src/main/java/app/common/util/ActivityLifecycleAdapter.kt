/*
 * Implements Application.ActivityLifecycleCallbacks with seven callbacks that do nothing by
 * default, so an open subclass overrides only those it needs. Each callback checks the companion
 * runtimeDirector with its own fixed index, from 0 for resumed through 6 for paused. When that
 * index is redirected, the callback passes this and its arguments to invocationDispatch and
 * ignores the result. A subclass override that skips the super call also skips this redirect.
 */
package app.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
    companion object {
        // Hotfix hook: when set, calls are redirected to the patched implementation.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onActivityResumed(activity: Activity) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // Single-argument callbacks pass the activity as the only vararg element, so the
            // dispatched argument array has length one.
            runtimeDirector.invocationDispatch(0, this, activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                activity
            )
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            // Spreading a two-element array passes activity and outState as separate arguments,
            // giving an argument array of length two.
            runtimeDirector.invocationDispatch(
                3,
                this,
                *arrayOf(activity, outState)
            )
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            // savedInstanceState is null on a first creation and is still placed in the array, so
            // the dispatched arguments keep length two.
            runtimeDirector.invocationDispatch(
                5,
                this,
                *arrayOf(activity, savedInstanceState)
            )
        }
    }

    override fun onActivityPaused(activity: Activity) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, activity)
        }
    }
}

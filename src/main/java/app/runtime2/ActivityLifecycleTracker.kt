/*
 * Forwards activity lifecycle callbacks to the shared RuntimeDirector when it claims them, and
 * otherwise does nothing. Each callback checks its own slot index with isRedirect. On a match, it
 * passes itself and the callback arguments to invocationDispatch, then returns. The indices 0 to 6
 * follow declaration order, not lifecycle order: paused is 0, created is 5 and resumed is 6. While
 * the companion's runtimeDirector is null, every callback is a no-op.
 */
package app.runtime2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
        // A null director makes the safe call yield null, which is not true, so the body is
        // skipped. The field is read again for the dispatch, so clearing it in between silently
        // skips the dispatch.
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(
                0,
                this, activity
            )
            return
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(
                1,
                this, activity
            )
            return
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(
                2,
                this, activity
            )
            return
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(
                3,
                this, activity, outState
            )
            return
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(
                4,
                this, activity
            )
            return
        }
    }

    /**
     * savedInstanceState is forwarded as is, including null on a first creation.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(
                5,
                this, activity, savedInstanceState
            )
            return
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(
                6,
                this, activity
            )
            return
        }
    }

    companion object {
        // Hotfix hook: when set, calls are redirected to patched code.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

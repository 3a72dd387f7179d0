/*
 * Tracks whether the app has any started activity and tells registered listeners when that
 * changes. register installs the single shared instance as the application's activity-lifecycle
 * callbacks once. After that, onActivityStarted and onActivityStopped keep a running count, set
 * inForeground and call onForeground or onBackground on each listener when the count rises to one
 * or falls to zero or below. Every method first offers its call to the RuntimeDirector in m__m and
 * returns its result instead when that method's index is redirected.
 */
package app.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Application lifecycle
 * 处理Application 前后台状态
 */
class AppLifecycleObserver private constructor() : Application.ActivityLifecycleCallbacks {

    // Activity资源个数
    @Volatile
    private var startedCount = 0

    /**
     * Set only by the started and stopped callbacks, so it stays false until register has run and
     * an activity starts.
     */
    private var inForeground = false

    /**
     * The copy-on-write list lets a listener add or remove listeners from inside onForeground or
     * onBackground without disturbing the loop that is calling it; that loop sees the list as it
     * was when iteration began.
     */
    private val listeners: MutableList<ForegroundListener> = CopyOnWriteArrayList()

    fun isInForeground(): Boolean {
        // When m__m holds a director that reports index 0 as redirected, the director's result
        // replaces the field read; each method below follows the same pattern with its own index.
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY) as Boolean
        } else inForeground
    }

    fun isInBackground(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, *EmptyArray.EMPTY) as Boolean
        } else !inForeground
    }

    fun addListener(listener: ForegroundListener) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, listener)
            return
        }
        // Adding the same listener twice is ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ForegroundListener) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, listener)
            return
        }
        listeners.remove(listener)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, activity, savedInstanceState)
            return
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, activity)
            return
        }
        LogUtils2.log("onActivityStarted $activity")
        // Example: A starts (count 1, foreground event), A opens B and B starts (count 2, no
        // event), A stops (count 1, no event); only the start that reaches one notifies.
        startedCount++
        if (startedCount == 1) {
            inForeground = true
            for (foregroundListener in listeners) {
                // A listener that throws is skipped silently so the remaining listeners are still
                // told.
                try {
                    foregroundListener.onForeground()
                } catch (ignore: Exception) {
                }
            }

        }
    }

    override fun onActivityResumed(activity: Activity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, activity)
            return
        }
    }

    override fun onActivityPaused(activity: Activity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, activity)
            return
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, activity)
            return
        }
        LogUtils2.log("onActivityStopped $activity")
        // Uses <= 0 rather than == 0, so any stop that leaves the count at zero or below sets
        // background and notifies listeners again.
        startedCount--
        if (startedCount <= 0) {
            inForeground = false
            for (foregroundListener in listeners) {
                try {
                    foregroundListener.onBackground()
                } catch (ignore: Exception) {
                }
            }

        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, activity, outState)
            return
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, activity)
            return
        }
    }

    /**
     * Called from onActivityStarted and onActivityStopped, so on the thread the framework delivers
     * lifecycle callbacks on.
     */
    interface ForegroundListener {

        /**
         * 进入前台
         */
        fun onForeground()

        /**
         * 进入后台
         */
        fun onBackground()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        private var needsRegister = true
        /**
         * Created eagerly with the companion; getInstance returns it even before register, but its
         * state does not change until register has run.
         */
        private val instance = AppLifecycleObserver()

        fun getInstance(): AppLifecycleObserver {
            return instance
        }

        fun register(application: Application): AppLifecycleObserver {
            // Prevents registering the same callbacks twice, which would count each start and stop
            // twice.
            if (needsRegister) {
                application.registerActivityLifecycleCallbacks(getInstance())
                needsRegister = false
            }
            return getInstance()
        }
    }

}

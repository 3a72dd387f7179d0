package wolf.service.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.Toast
import java.lang.ref.WeakReference

/**
 * The activity on top: the one last created or resumed and not yet destroyed. It follows the
 * application's activity callbacks from the first time it is asked (or from register).
 */
object TopActivityHolder : Application.ActivityLifecycleCallbacks {
    private var top: WeakReference<Activity>? = null
    private var registered: Application? = null

    @JvmStatic
    @Synchronized
    fun register(application: Application) {
        if (registered === application) return
        registered = application
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun ensureRegistered() {
        if (registered != null) return
        val app = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
        } catch (e: Exception) {
            null
        }
        app?.let { register(it) }
    }

    @JvmStatic
    fun getInstance(): TopActivityHolder = this

    /** Shows an error as a toast over the top activity (nothing when no activity is up). */
    fun showErrorToast(error: Throwable) {
        val activity = getTopActivity() ?: return
        activity.runOnUiThread { Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show() }
    }

    @JvmStatic
    fun getTopActivity(): Activity? {
        ensureRegistered()
        return top?.get()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        top = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (top?.get() === activity) top = null
    }
}

/*
 * Holds one Activity without keeping it in memory, and hands out a single ActivityHolder through
 * the companion's instance property. Each member first asks a RuntimeDirector whether its index is
 * redirected. If it is, the member returns the result of invocationDispatch; otherwise the local
 * logic runs. getActivity returns something only after setActivity has run. getTopActivity falls
 * back to TopActivityHolder when nothing is held or the held activity has been collected.
 */
package app.common.util

import android.app.Activity
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference

class ActivityHolder {

    /**
     * A weak reference lets the activity be garbage collected after it goes away. Until
     * setActivity runs this stays null, so getActivity returns null.
     */
    private var activityRef: WeakReference<Activity?>? = null

    fun setActivity(activity: Activity?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *arrayOf(activity))
        } else {
            // Each call replaces the earlier reference. Passing null stores a reference to null,
            // which clears the held activity.
            activityRef = WeakReference(activity)
        }
    }

    /** The activity set here, else the app's top activity. */
    fun getTopActivity(): Activity? = getActivity() ?: wolf.service.activity.TopActivityHolder.getTopActivity()

    fun getActivity(): Activity? {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                *EmptyArray.EMPTY
            ) as Activity?
        } else {
            activityRef?.get()
        }
    }

    private object Holder {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        private val instance = ActivityHolder()

        /**
         * Uses Holder's own runtimeDirector field, which is separate from the companion's, and
         * dispatches with index 0 on Holder itself.
         */
        fun getInstance(): ActivityHolder {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    *EmptyArray.EMPTY
                ) as ActivityHolder
            } else instance
        }
    }

    companion object {
        // Hotfix hooks: when set, calls are redirected to the patched implementation.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null

        /**
         * The initializer calls Holder.getInstance once, when the companion is initialized, and
         * keeps that result in the backing field. Later reads consult only
         * companionRuntimeDirector, so Holder's redirect no longer affects them.
         */
        val instance: ActivityHolder = Holder.getInstance()
            get() {
                val runtimeDirector = companionRuntimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(
                        0,
                        this,
                        *EmptyArray.EMPTY
                    ) as ActivityHolder
                } else {
                    field
                }
            }
    }
}

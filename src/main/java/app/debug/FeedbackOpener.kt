/*
 * Starts a cloud login on the current top activity and lets FeedbackResultCallback report a failed
 * outcome.
 */
package app.debug

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import account.login.CloudLoginHelper
import app.runtime.EmptyArray
import wolf.service.activity.TopActivityHolder

/**
 * panel is public because FeedbackResultCallback reads its context for the error toast.
 */
class FeedbackOpener(val panel: DebugPanelActivity) : () -> Unit {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        val activity = TopActivityHolder.getTopActivity()
        // A null top activity, or one that is not an AppCompatActivity, skips the login silently.
        val hostActivity = activity as? AppCompatActivity
        if (hostActivity != null) {
            // A new CloudLoginHelper is made on each call, and the callback receives both this
            // opener and the host activity.
            CloudLoginHelper().login(hostActivity, FeedbackResultCallback(this, hostActivity))
        }
    }
}

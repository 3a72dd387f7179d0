/*
 * Receives the outcome of the login started by FeedbackOpener and, only on failure, shows the
 * feedback-URL error toast.
 */
package app.debug

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.cloudgames.yt.R
import wolf.ui.kit.showToast

class FeedbackResultCallback(
    private val opener: FeedbackOpener,
    private val activity: AppCompatActivity
) : (Boolean) -> Unit {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(success: Boolean) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, success)
                return
            }
        }
        // true does nothing; false builds the toast with the debug panel's context but takes its
        // text from the host activity's resources.
        if (!success) {
            showToast(opener.panel.context, activity.resources.getString(R.string.open_feedback_url_error))
        }
    }
}

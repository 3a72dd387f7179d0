/*
 * Runs an upgrade check through UpgradeManager with the Context given at construction, passing
 * null and true as the other two arguments.
 */
package app.debug

import android.content.Context
import app.upgrade.UpgradeManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class ContextActionRunner(private val context: Context) : () -> Unit {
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
        // The context is held for the runner's lifetime, so an Activity passed in stays referenced
        // until the runner is released.
        UpgradeManager.checkUpgrade(context, null, true)
    }
}

/*
 * Shows a DeviceSelectDialog on the top activity and gives it ConnectionInfoSaver as the callback
 * that stores the chosen connection settings.
 */
package app.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import wolf.service.activity.TopActivityHolder

object ConnectionDialogShower : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        // The !! throws a NullPointerException when no top activity is recorded.
        val activity = TopActivityHolder.getTopActivity()!!
        DeviceSelectDialog(activity, ConnectionInfoSaver)
            .show()
    }
}

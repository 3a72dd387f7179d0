/*
 * A no-argument function object that, when invoked, asks AnnouncementManager to refresh the wallet
 * and then fetch notifications, in that order. It can be passed wherever a () -> Unit is expected.
 */
package launcher.boot

import event.model.AnnouncementManager
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object StartupAction : () -> Unit {

    private var runtimeDirector: RuntimeDirector? = null

    override operator fun invoke() {
        val runtimeDirector: RuntimeDirector? = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY)
            return
        }
        AnnouncementManager.refreshWallet()
        AnnouncementManager.fetchNotifications()
    }
}

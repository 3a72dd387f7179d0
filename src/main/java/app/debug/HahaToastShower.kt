/*
 * Shows the fixed session notice "哈哈哈哈" with the value 20L on the top activity, but only when that
 * activity is a MainActivity.
 */
package app.debug

import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import wolf.service.activity.TopActivityHolder

object HahaToastShower : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        // Any other activity or a null top activity makes the call a no-op through the safe cast
        // below.
        val activity = TopActivityHolder.getTopActivity()
        (activity as? MainActivity)?.showSessionNotice("哈哈哈哈", 20L)
    }
}

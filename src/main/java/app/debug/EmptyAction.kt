/*
 * Does nothing when run, unless a RuntimeDirector is set and redirects index 0, in which case that
 * dispatch is the only effect.
 */
package app.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object EmptyAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
    }
}

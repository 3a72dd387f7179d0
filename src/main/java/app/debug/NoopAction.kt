package app.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * 空操作动作
 * 不执行任何操作
 */
object NoopAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Does nothing by design; used where an action is required.
     * The body does nothing unless a redirect is registered for index 0.
     */
    override fun invoke() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, *EmptyArray.EMPTY)
                return
            }
        }
        // No operation
    }
}

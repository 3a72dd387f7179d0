/*
 * Exposes one NotStickyLiveData of ProfileState, created along with the store. Its getter can be
 * rerouted through the static hook m__m under id 0, like the ProfileState accessors.
 */
package app.base

import app.common.util.NotStickyLiveData
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 本地档案存储
 */
class ProfileStore {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val states: NotStickyLiveData<ProfileState> = NotStickyLiveData()
        get() {
            val runtimeDirector = m__m
            @Suppress("UNCHECKED_CAST")
            return if (runtimeDirector?.isRedirect(0) == true)
                runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY) as NotStickyLiveData<ProfileState>
            else {
                field
            }
        }
}

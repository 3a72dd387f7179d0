/*
 * Registers ObserverCallback with AManager, then creates a Damocles instance and calls init on it.
 * If m__m reports isRedirect(0), the call goes to invocationDispatch instead.
 */
package app.zennorio.report

import app.runtime.EmptyArray
import com.landaren.damocles.AManager
import com.landaren.damocles.Damocles
import com.landaren.hotfix.runtime.patch.RuntimeDirector

public object DamoclesBootstrap {
    @JvmField
    public var m__m: RuntimeDirector? = null

    public fun start() {
        val runtimePatch: RuntimeDirector? = m__m
        if (runtimePatch != null && runtimePatch.isRedirect(0)) {
            runtimePatch.invocationDispatch(0, this, *EmptyArray.EMPTY)
        } else {
            AManager.addObserver(ObserverCallback)
            val damocles = Damocles()
            damocles.init()
        }
    }
}

/*
 * Serves as the Boolean callback that DamoclesBootstrap registers with AManager. A false argument
 * sends LogReporter a map with a module_name entry, and true does nothing.
 */
package app.zennorio.report

import com.landaren.hotfix.runtime.patch.RuntimeDirector

public object ObserverCallback : Function1<Boolean, Unit> {
    @JvmField
    public var m__m: RuntimeDirector? = null

    public override fun invoke(p1: Boolean) {
        val runtimePatch: RuntimeDirector? = m__m
        if (runtimePatch != null && runtimePatch.isRedirect(0)) {
            runtimePatch.invocationDispatch(0, this, p1)
        } else if (!p1) {
            LogReporter.instance.report(mutableMapOf<String, Any>("module_name" to "123"))
        }
    }
}

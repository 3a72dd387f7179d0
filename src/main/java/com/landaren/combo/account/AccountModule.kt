package com.landaren.combo.account

import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

// Hotfix redirection hook
@JvmField
var runtimeDirector: RuntimeDirector? = null

/**
 * Built once, when this file's properties are first initialised; a later change of "jar_name" has
 * no effect.
 */
@JvmField
val channelImpl: BaseChannelAccountModule = instantiateChannelModule()

// The channel module class is read from the runtime config; defaults to MDKCNModule.
private fun instantiateChannelModule(): BaseChannelAccountModule {
    val runtimeDirector = runtimeDirector
    if (runtimeDirector?.isRedirect(0) == true) {
        return runtimeDirector.invocationDispatch(0, null, arrayOf()) as BaseChannelAccountModule
    }
    // "jar_name" must name a class with a public no-argument getInstance returning a
    // BaseChannelAccountModule. A missing class or method throws, and a wrong type fails the cast;
    // there is no fallback in those cases.
    return ConfigCenter.runtimeConfig().extensionValue("jar_name")?.let {
        val aClass = Class.forName(it)
        val method = aClass.getMethod("getInstance")
        val value = method.invoke(aClass)
        value as BaseChannelAccountModule
    } ?: MDKCNModule
}

/*
 * Routes result strings to per-module callbacks, keyed by module name.
 */
package com.torvinor.framework.base

import com.torvinor.framework.utils.ComboLog

class ModuleCallbackManager {

    private var otherModuleCallbacks: HashMap<String, ModuleCallback?> = hashMapOf()

    fun callback(moduleName: String?, result: String?) {
        // A null name returns early, and an unknown name or a null callback is ignored.
        otherModuleCallbacks[moduleName ?: return]?.onResult(result)
    }

    fun register(modules: Map<String, BaseModule>?) {
        if (modules != null) {
            for ((key) in modules) {
                ComboLog.d(key)
            }
            for ((key, value) in modules) {
                // Captures the callback as it is now, so a later reassignment on the module is not
                // seen. Registering the same name again overwrites it.
                otherModuleCallbacks[key] = value.moduleCallback
            }
        }
    }
}

package com.torvinor.framework.base

/**
 * A module's receiver for results that other modules send it through `FrameworkHandler.moduleCallback`.
 */
interface ModuleCallback {
    /**
     * result may be null, so a receiver has to check it before use.
     */
    fun onResult(result: String?)
}

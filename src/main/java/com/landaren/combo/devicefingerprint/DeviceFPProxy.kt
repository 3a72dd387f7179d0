/*
 * Picks the device fingerprint for the current region: oversea configurations get the OS variant
 * from DeviceFPHolder, all others the CN one, and either may be null.
 */
package com.landaren.combo.devicefingerprint

import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import devicefp.DeviceFP
import kotlin.jvm.JvmStatic

object DeviceFPProxy {

    @JvmField
    var m__m: RuntimeDirector? = null

    @JvmStatic
    fun getInstance(): DeviceFP? {
        val runtimeDirector = m__m
        // Index 0 is dispatched with a null receiver because the method is exposed as static.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, null, arrayOfNulls<Any>(0)) as DeviceFP?
        } else if (ConfigCenter.currentConfig().isOversea) {
            DeviceFPHolder.deviceFPOS()
        } else {
            DeviceFPHolder.deviceFPCN()
        }
    }
}

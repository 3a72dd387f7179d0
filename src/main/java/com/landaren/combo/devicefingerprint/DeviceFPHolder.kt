/*
 * Supplies one of two device fingerprint implementations, or null when the chosen class cannot be
 * loaded at run time. Each method first checks m__m, and when it is set and isRedirect accepts
 * that method's index (0 or 1), the call goes to invocationDispatch and its result is returned
 * instead.
 */
package com.landaren.combo.devicefingerprint

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.sdk.devicefp.os.DeviceUniqueIdentifierOS
import devicefp.DeviceFP
import devicefp.cn.DeviceFPCN

object DeviceFPHolder {

    @JvmField
    var m__m: RuntimeDirector? = null

    fun deviceFPCN(): DeviceFP? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, arrayOfNulls<Any>(0)) as DeviceFP?
        }
        // Touching a class that is absent at run time throws NoClassDefFoundError, so the error is
        // printed and null is returned to the caller instead of crashing.
        return try {
            DeviceFPCN.INSTANCE
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
            null
        }
    }

    fun deviceFPOS(): DeviceFP? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, arrayOfNulls<Any>(0)) as DeviceFP?
        }
        return try {
            DeviceUniqueIdentifierOS
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
            return null
        }
    }
}

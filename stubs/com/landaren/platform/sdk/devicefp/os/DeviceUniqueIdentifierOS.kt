package com.landaren.platform.sdk.devicefp.os

import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier
import devicefp.DeviceFP

/**
 * Stand-in for the outside device-fingerprint SDK's overseas client
 * (`com.landaren.platform.sdk.devicefp.os.DeviceUniqueIdentifierOS`). Like DeviceFPCN it answers
 * the fingerprint the project's own DeviceUniqueIdentifier holds.
 */
object DeviceUniqueIdentifierOS : DeviceFP {
    override fun getDeviceFp(): String? = DeviceUniqueIdentifier.obtain()
    override fun deviceFp(): String? = getDeviceFp()
    override fun fingerprint(): String? = getDeviceFp()
    override fun c(): String? = getDeviceFp()
}

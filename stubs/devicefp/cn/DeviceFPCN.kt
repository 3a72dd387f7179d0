package devicefp.cn

import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier
import devicefp.DeviceFP

/**
 * Stand-in for the outside device-fingerprint SDK's mainland client (`devicefp.cn.DeviceFPCN`).
 * It issues no fingerprint of its own: every read answers the fingerprint that the project's own
 * DeviceUniqueIdentifier fetched from the fingerprint server ("" until it has one).
 */
class DeviceFPCN private constructor() : DeviceFP {
    companion object {
        @JvmField
        val INSTANCE = DeviceFPCN()
    }

    override fun getDeviceFp(): String? = DeviceUniqueIdentifier.obtain()
    override fun deviceFp(): String? = getDeviceFp()
    override fun fingerprint(): String? = getDeviceFp()
    override fun c(): String? = getDeviceFp()
}

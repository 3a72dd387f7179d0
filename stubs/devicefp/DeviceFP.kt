package devicefp

/**
 * Stand-in for the outside device-fingerprint SDK's client interface (`devicefp.DeviceFP`), with the
 * members the combo code calls. The SDK itself cannot be had; see DeviceFPCN.
 */
interface DeviceFP {
    fun getDeviceFp(): String?
    fun deviceFp(): String?
    fun fingerprint(): String?
    fun c(): String?
}

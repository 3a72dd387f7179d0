package fpconfig

/**
 * Stand-in for the device-fingerprint SDK's log sink (see fpclient.DeviceFpClient).
 */
interface DeviceFpLogger {
    fun log(oaid_result: Int, msg: String)
}

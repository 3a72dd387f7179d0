package fpconfig

import com.landaren.combo.devicefingerprint.Env

/**
 * Stand-in for the device-fingerprint SDK's settings (see fpclient.DeviceFpClient).
 */
class DeviceFpConfig(val gameBiz: String, val deviceId: String, val clientType: String, val env: Env)

class DeviceFpConfigBuilder(private val gameBiz: String) {
    private var deviceId = ""
    private var clientType = ""
    private var env = Env.RELEASE

    fun setDeviceId(deviceId: String) = apply { this.deviceId = deviceId }

    fun setClientType(clientType: String) = apply { this.clientType = clientType }

    fun setEnv(env: Env) = apply { this.env = env }

    fun build() = DeviceFpConfig(gameBiz, deviceId, clientType, env)
}

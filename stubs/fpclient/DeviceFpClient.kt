package fpclient

import android.content.Context
import fpconfig.DeviceFpConfig
import fpconfig.DeviceFpLogger

/**
 * Stand-in for the device-fingerprint client SDK. Its fingerprint service cannot be had here, so
 * no fingerprint is ever issued: getDeviceFp answers "" (none), which the pay SDK treats as an
 * unknown fingerprint, and the logger is told so.
 */
class DeviceFpClient private constructor() {
    private var context: Context? = null
    private var logger: DeviceFpLogger? = null
    private var config: DeviceFpConfig? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun setLogger(logger: DeviceFpLogger) {
        this.logger = logger
    }

    fun setConfig(config: DeviceFpConfig) {
        this.config = config
    }

    fun getDeviceFp(): String {
        logger?.log(-1, "no device fingerprint service (game_biz=${config?.gameBiz}, env=${config?.env})")
        return ""
    }

    companion object {
        val instance: DeviceFpClient by lazy { DeviceFpClient() }
    }
}

package report

import app.zennorio.report.LogReporter
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.ZennoRioStep

/**
 * Reports the cloud-engine session's steps, errors and alerts to the log server through
 * LogReporter, each under the module of the engine provider that sent it.
 */
class DeviceInfoProvider private constructor() {

    /**
     * This writes into the caller's map, so its step, data and module keys are overwritten; data
     * is added only when given.
     */
    fun reportStep(provider: String, logInfo: MutableMap<String, Any>, step: ZennoRioStep, data: String? = null) {
        logInfo["step"] = step.step
        data?.let { logInfo["data"] = it }
        logInfo[LogReporter.MODULE_NAME_KEY] = provider
        LogReporter.get().report(logInfo)
    }

    fun reportError(logInfo: MutableMap<String, Any>) {
        LogReporter.get().report(logInfo)
    }

    /**
     * Alerts always go under the module "alert", never under an engine provider.
     */
    fun commitAlert(serial: AlertSerial, msg: String, code: Int) {
        LogReporter.get().report(
            mutableMapOf(LogReporter.MODULE_NAME_KEY to "alert", "alert_serial" to serial.serial, "msg" to msg, "code" to code)
        )
    }

    companion object {
        @JvmField
        val instance = DeviceInfoProvider()
    }
}

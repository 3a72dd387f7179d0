/*
 * Gates features per device: init builds the client data, the scheduler that keeps replacing the
 * gray config, and the processor that evaluates that config. isGray then asks the processor
 * whether a feature id applies to this device, logs the answer and reports it. Each property and
 * method first asks runtimeDirector whether its slot number is redirected, and if so hands the
 * call to invocationDispatch instead of running its own body. The backing fields are lateinit, so
 * init must run before any other member is read.
 */
package com.torvinor.framework.drm

import com.torvinor.framework.drm.impl.ClientData
import com.torvinor.framework.drm.impl.LogicProcessor
import com.torvinor.framework.drm.impl.UpdateScheduler
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object DrmManager {

    /**
     * When this is null, or when isRedirect returns false for a slot, each member runs its own
     * body. Slots 0 to 7 belong to the four getter/setter pairs, and 8, 9 and 10 to init, isGray
     * and addReport.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * gray config by feature id, replaced when the server config is pulled
     */
    private lateinit var _config: Map<String, Any>
    /**
     * Top-level keys are feature ids, and LogicProcessor reads each value as a map that may hold
     * blackList and whiteList entries. The setter is called from the scheduler's network callback,
     * which swaps in the whole map at once.
     */
    var config: Map<String, Any>
        get() {
            val args = EmptyArray.EMPTY
            var runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, args) as Map<String, Any>
            } else {
                _config
            }
        }
        set(value) {
            val args = arrayOf(value)
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, args)
            } else {
                _config = value
            }
        }

    private lateinit var _clientData: ClientData
    /**
     * data of client
     */
    var clientData: ClientData
        get() {
            val args = EmptyArray.EMPTY
            var runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, args) as ClientData
            } else {
                _clientData
            }
        }
        set(value) {
            val args = arrayOf(value)
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, args)
            } else {
                _clientData = value
            }
        }

    private lateinit var _updateScheduler: UpdateScheduler
    /**
     * pull gray config for minutes
     */
    var updateScheduler: UpdateScheduler
        get() {
            val args = EmptyArray.EMPTY
            var runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(4, this, args) as UpdateScheduler
            } else {
                _updateScheduler
            }
        }
        set(value) {
            val args = arrayOf(value)
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, args)
            } else {
                _updateScheduler = value
            }
        }

    private lateinit var _logicProcessor: LogicProcessor
    /**
     * handle special logic by clientData
     */
    var logicProcessor: LogicProcessor
        get() {
            val args = EmptyArray.EMPTY
            var runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, args) as LogicProcessor
            } else {
                _logicProcessor
            }
        }
        set(value) {
            val args = arrayOf(value)
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, args)
            } else {
                _logicProcessor = value
            }
        }

    /**
     * ClientData keeps getUidCallback and invokes it again later whenever the uid is still empty.
     * Calling init a second time builds fresh objects and, through UpdateScheduler, forces an
     * immediate pull.
     */
    fun init(getUidCallback: () -> String) {
        val args = arrayOf(getUidCallback)
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, args)
            return
        }
        ComboLog.i("DrmManager: init")
        try {
            // The config starts as an empty map, so every isGray returns false until the first
            // pull succeeds. The scheduler created below starts that pull on its own thread.
            _config = mutableMapOf()
            _clientData = ClientData(getUidCallback)
            _updateScheduler = UpdateScheduler()
            _logicProcessor = LogicProcessor()
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: init ex", e)
        }
    }

    /** check if key in gray list */
    fun isGray(key: String): Boolean {
        val args = arrayOf(key)
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return runtimeDirector.invocationDispatch(9, this, args) as Boolean
        }
        // The default of false means any exception, including one from a field not yet set by
        // init, still yields an answer that is logged and reported.
        var result = false
        try {
            result = _logicProcessor.isGray(key)
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: $key: isGray ex", e)
        }
        ComboLog.i("DrmManager: $key: isGray = $result")
        // Every non-redirected check sends one report, so a frequently called check produces one
        // event per call.
        addReport(key, result)
        return result
    }

    private fun addReport(fid: String, isGray: Boolean) {
        val args = arrayOf(fid, isGray)
        var runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, args)
            return
        }
        try {
            // All values are strings: is_gray becomes "true" or "false", and the four device
            // fields come from ClientData.get, which retries an empty deviceFp or uid before
            // answering.
            val map = HashMap<String, Any>()
            map["feature_id"] = fid
            map["is_gray"] = isGray.toString()
            _clientData.run {
                map["device_fp"] = this["deviceFp"]
                map["open_id"] = this["uid"]
                map["manufacturer"] = this["manufacturer"]
                map["sdk_version"] = this["sdkVersion"]
            }
            KibanaDataReport.getInstance().report(map)
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: $fid: addReport ex", e)
        }
    }
}

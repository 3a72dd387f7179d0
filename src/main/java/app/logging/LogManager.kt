/*
 * Keeps the process-wide printer list and the active LogConfig that Logger uses when it is given
 * no config of its own. install sets the config and fills the list, and addPrinter and
 * removePrinter change the list afterwards. If install has not run, config builds a default on
 * first read. Every method first offers the call to the redirector under its own slot number and
 * skips its own body when that slot is redirected.
 */
package app.logging

import app.log.printer.AndroidPrinter
import app.log.printer.Printer
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object LogManager {
    @JvmField
    var redirector: RuntimeDirector? = null

    private val printerStore: MutableList<Printer> = ArrayList()

    val printers: MutableList<Printer>
        get() {
            val runtimeDirector = redirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, EmptyArray.EMPTY) as MutableList<Printer>
            } else {
                printerStore
            }
        }

    private var configStore: LogConfig? = null

    internal val config: LogConfig
        get() {
            val runtimeDirector = redirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY) as LogConfig
            }
            if (configStore == null) {
                // Created once on first read and then kept; a later install replaces it.
                configStore = createDefaultConfig()
            }
            return configStore!!
        }


    private fun createDefaultConfig(): LogConfig {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, EmptyArray.EMPTY) as LogConfig
        }
        // LogConfig has no addPrinter, so inside apply the call resolves to this object's
        // addPrinter, and the AndroidPrinter goes into the shared list, not into the config.
        LogConfig().apply {
            addPrinter(
                AndroidPrinter()
            )
        }.also {
            return it
        }
    }

    fun install(
        config: LogConfig,
        vararg printers: Printer
    ) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, config, printers)
            return
        }
        this.configStore = config
        // An AndroidPrinter is added ahead of the caller's printers, and each call to install
        // appends one more to the list.
        printerStore.add(AndroidPrinter())
        for (printer in printers) {
            printerStore.add(printer)
        }
    }

    fun addPrinter(printer: Printer) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, printer)
            return
        }
        printerStore.add(printer)
    }

    fun removePrinter(printer: Printer) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, printer)
            return
        }
        printerStore.remove(printer)
    }
}

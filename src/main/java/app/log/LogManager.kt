/*
 * Process-wide holder of the active LogConfig and of the printer list that Logger uses when the
 * config supplies no printers.
 */
package app.log

import app.log.printer.AndroidPrinter as ConsolePrinter
import app.log.printer.Printer

/**
 * Description: log manager
 */
object LogManager {
    private val printers = ArrayList<Printer>()
    private var config: LogConfig? = null

    private fun createDefaultConfig(): LogConfig {
        val config = LogConfig()
        addPrinter(ConsolePrinter())
        return config
    }

    fun init(config: LogConfig, vararg printers: Printer) {
        LogManager.config = config
        // A console printer is added first, and each further call to init appends another one
        // along with the given printers.
        LogManager.printers.add(ConsolePrinter())
        for (printer1 in printers)
            LogManager.printers.add(printer1)
    }

    fun getPrinters(): List<Printer> {
        return printers
    }

    fun addPrinter(printer: Printer) {
        printers.add(printer)
    }

    fun removePrinter(printer: Printer) {
        printers.remove(printer)
    }

    /**
     * Without a prior init, the first call builds a default config and also registers a console
     * printer.
     */
    fun getConfig(): LogConfig {
        if (config == null) {
            config = createDefaultConfig()
        }
        return config!!
    }

}

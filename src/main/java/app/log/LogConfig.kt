/*
 * Base logging settings for subclasses to override: enabled, no JSON formatter, no printers of its
 * own and stack depth 0, plus one stack formatter shared by every config.
 */
package app.log

import app.log.trace.StackTraceFormatter as StackFormatter
import app.log.printer.Printer

open class LogConfig{
    companion object {
        private val defaultFormatter = StackFormatter()
        const val maxLength = 512

        fun getFormatter(): StackFormatter {
            return defaultFormatter
        }
    }

    open fun isEnabled(): Boolean {
        return true
    }

    open fun getJsonParser(): JsonFormatter? {
        return null
    }

    /**
     * Returning null makes Logger fall back to LogManager's printers.
     */
    open fun getPrinters(): Array<Printer>? {
        return null
    }

    open fun getStackDepth(): Int {
        return 0
    }

    interface JsonFormatter {
        fun toJson(any: Any): String
    }
}

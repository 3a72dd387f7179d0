/*
 * Contract for writing an already formatted string under a level and tag.
 */
package app.log.printer

import app.logging.LogConfig

interface Printer {
    fun print(config: Any, level: Int, tag: String, printString: String)
}

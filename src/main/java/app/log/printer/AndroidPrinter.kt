/*
 * Sends a log message to Android's logcat through Log.println, one call per piece. Text longer
 * than MAX_LENGTH is split into consecutive pieces, so no single call carries more than 512
 * characters.
 */
package app.log.printer

import android.util.Log
import app.logging.LogConfig

class AndroidPrinter : Printer {
    val MAX_LENGTH = 512
    override fun print(config: Any, level: Int, tag: String, printString: String) {

        val length = printString.length
        // Counts the full chunks: a 1100-character string gives 2, which prints 0–512 and
        // 512–1024, then a 76-character tail.
        var remainder = length / MAX_LENGTH
        if (remainder > 0) {
            var start = 0
            var end: Int = MAX_LENGTH

            // Prints the text in MAX_LENGTH chunks, then the tail, one call per chunk
            while (remainder > 0) {
                val substring = printString.substring(start, end)
                Log.println(level, tag, substring)
                start = end
                end += MAX_LENGTH
                remainder--
            }

            // A length that is an exact multiple, such as 1024, leaves start equal to length, so
            // no empty tail is printed.
            if (start != length) {
                val substring = printString.substring(start, length)
                Log.println(level, tag, substring)
            }

        } else {
            Log.println(level, tag, printString)

        }
    }
}

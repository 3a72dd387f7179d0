/*
 * Reports device details: a hardware name read from /proc/cpuinfo, falling back to Build.HARDWARE,
 * and a display name built from Build.MANUFACTURER and Build.MODEL, with the first letter
 * upper-cased by a private helper.
 */
package app.common.util2

import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale

object DeviceInfo2 {

    fun getHardware(): String {
        var hd = ""
        try {
            val reader = BufferedReader(FileReader("/proc/cpuinfo"))
            var line: String?
            while (true) {
                line = reader.readLine()
                if (line == null) break
                line = line.lowercase(Locale.getDefault())
                // Splits only at the first colon followed by whitespace, so "hardware\t: qcom"
                // yields "hardware\t" and "qcom"; the value is lowercase because the whole line
                // was lowercased.
                val tokens = line.split(":\\s+".toRegex(), 2).toTypedArray()
                if (tokens[0].contains("hardware")) {
                    hd = tokens[1]
                    break
                }
            }
        } catch (e: IOException) {
            // Ignore, fall back to Build.HARDWARE below
        }
        // An empty hd means no line matched or reading failed.
        if (hd.isNotEmpty()) return hd
        return Build.HARDWARE
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""

        // This check is case-sensitive, and an empty manufacturer always matches, so only the
        // capitalized model is returned.
        if (model.contains(manufacturer)) {
            return capitalize(model)
        }
        return capitalize(manufacturer) + " " + model
    }

    private fun capitalize(str: String): String {
        if (TextUtils.isEmpty(str)) return ""
        // Trim whitespace from both ends to see whether anything is left
        var start = 0
        var end = str.length - 1
        var leading = true
        while (start <= end) {
            val index = if (leading) start else end
            val isEmpty = str[index] <= ' '
            if (leading) {
                if (!isEmpty) leading = false else start++
            } else {
                if (!isEmpty) break
                end--
            }
        }
        // A string made only of characters at or below ' ' leaves an empty range, so the method
        // returns ""; otherwise the untrimmed original string is capitalized.
        if (str.subSequence(start, end + 1).toString().isEmpty()) return ""
        val firstChar = str[0]
        return if (firstChar.isUpperCase()) {
            str
        } else {
            firstChar.uppercaseChar().toString() + str.substring(1)
        }
    }

}

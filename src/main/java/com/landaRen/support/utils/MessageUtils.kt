/*
 * Builds "result | explain" strings, adding a throwable's non-empty message as a further " | "
 * segment.
 */
package com.landaRen.support.utils

object MessageUtils {

    fun makeMessage(result: String, explain: String): String {
        return "$result | $explain"
    }

    fun makeMessage(result: String, explain: String, throwable: Throwable): String {
        val msg = throwable.message
        val createExplain = if (msg.isNullOrEmpty()) {
            explain
        } else {
            // For example, ("E", "x") with message "t" gives "E | x | t".
            StringBuffer(explain).append(" | ").append(msg).toString()
        }
        return makeMessage(result, createExplain)
    }

}

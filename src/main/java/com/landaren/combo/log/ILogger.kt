/*
 * Logging contract with one method per level, each taking only the message.
 */
package com.landaren.combo.log

interface ILogger {
    fun d(message: String)

    fun e(message: String)

    fun i(message: String)

    fun v(message: String)

    fun w(message: String)
}

/*
 * Holds the logging settings that Logger reads on every print: whether logging is on, which
 * printers to use, an optional JSON converter and how many stack frames to add. Each getter first
 * asks the matching redirector whether its slot is redirected. If it is, the getter returns the
 * cast result of invocationDispatch; otherwise it returns a fixed default. Subclasses override the
 * open properties to change those defaults.
 */
package app.logging

import app.log.printer.Printer
import app.log.trace.StackTraceFormatter
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class LogConfig {

    companion object {
        @JvmField
        var redirector: RuntimeDirector? = null

        @JvmField
        var companionRedirector: RuntimeDirector? = null

        const val MAX_LENGTH = 512

        private val stackFormatter = StackTraceFormatter()
        
        /**
         * Shared formatter for the stack trace that Logger puts before a message. Slot 0 of
         * companionRedirector can replace it; otherwise the single instance created with the
         * companion is returned.
         */
        val defaultStackFormatter: StackTraceFormatter
            get() {
                val runtimeDirector = companionRedirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY) as StackTraceFormatter
                }
                return stackFormatter
            }
    }

    open val isEnabled: Boolean
        get() {
            val runtimeDirector = redirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY) as Boolean
            } else {
                true
            }
        }

    /**
     * Null makes Logger fall back to the shared printer list in LogManager.
     */
    open val printers: Array<Printer>?
        get() {
            val runtimeDirector = redirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY) as Array<Printer>?
            } else {
                null
            }
        }

    open val jsonConverter: JsonConverter?
        get() {
            val runtimeDirector = redirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, EmptyArray.EMPTY) as JsonConverter?
            } else {
                null
            }
        }

    /**
     * Zero or less means Logger adds no stack trace to a message.
     */
    open val stackTraceDepth: Int
        get() {
            val runtimeDirector = redirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, EmptyArray.EMPTY) as Int
            } else {
                0
            }
        }

    interface JsonConverter {

        /**
         * Convert object to json
         */
        fun toJson(value: Any): String
    }
}

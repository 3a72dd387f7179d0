/*
 * Sends log messages to LogUtils with a fixed tag, one method per level. Each method first checks
 * the companion's m__m director. If it reports isRedirect for that method's index (d 0, e 1, w 2,
 * v 3, i 4), the method passes the message to invocationDispatch and returns without logging.
 */
package com.landaren.combo.log

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class ComboLogger(private val tag: String) : ILogger {
    override fun d(message: String) {
        m__m?.takeIf { it.isRedirect(0) }?.run {
            invocationDispatch(0, this@ComboLogger, arrayOf<Any?>(message))
            return
        }
        // Only d passes the tag as a separate argument; the other levels put the tag directly
        // before the message with no separator, so tag "net" and message "ok" log as "netok".
        LogUtils.d(tag, message)
    }

    override fun e(message: String) {
        m__m?.takeIf { it.isRedirect(1) }?.run {
            invocationDispatch(1, this@ComboLogger, arrayOf<Any?>(message))
            return
        }
        LogUtils.e("$tag$message")
    }

    override fun i(message: String) {
        m__m?.takeIf { it.isRedirect(4) }?.run {
            invocationDispatch(4, this@ComboLogger, arrayOf<Any?>(message))
            return
        }
        LogUtils.i("$tag$message")
    }

    override fun v(message: String) {
        m__m?.takeIf { it.isRedirect(3) }?.run {
            invocationDispatch(3, this@ComboLogger, arrayOf<Any?>(message))
            return
        }
        LogUtils.v("$tag$message")
    }

    override fun w(message: String) {
        m__m?.takeIf { it.isRedirect(2) }?.run {
            invocationDispatch(2, this@ComboLogger, arrayOf<Any?>(message))
            return
        }
        LogUtils.w("$tag$message")
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

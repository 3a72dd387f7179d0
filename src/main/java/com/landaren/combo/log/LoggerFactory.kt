/*
 * Hands out ILogger instances: getLogger builds a new ComboLogger on every call, while default
 * returns one shared logger tagged "combo". When the m__m director reports isRedirect for index 1
 * or 0, invocationDispatch supplies the result instead.
 */
package com.landaren.combo.log

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

object LoggerFactory {
    @JvmField
    var m__m: RuntimeDirector? = null

    fun getLogger(tag: String): ILogger {
        m__m?.takeIf { it.isRedirect(1) }?.run {
            return invocationDispatch(
                1,
                this@LoggerFactory,
                arrayOf<Any?>(tag)
            ) as ILogger
        }
        return ComboLogger(tag)
    }

    private val DEFAULT_LOGGER = ComboLogger("combo")

    @JvmStatic
    fun default(): ILogger {
        m__m?.takeIf { it.isRedirect(0) }?.run {
            return invocationDispatch(0, null, EmptyArray.EMPTY) as ILogger
        }
        return DEFAULT_LOGGER
    }
}

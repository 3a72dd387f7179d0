/*
 * Holds the action id, action name, type and stage of a traced action, fixed when the object is
 * built. Each getter returns its stored value unless m__m is set and reports isRedirect for that
 * getter's index, in which case the result of invocationDispatch is cast and returned instead.
 * ComboTracker.log reads these getters, and it leaves out "type" when the value is -1.
 */
package com.landaren.combo.tracer

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

abstract class ComboTraceEvent(
    private val actionIdValue: Int,
    private val actionNameValue: String,
    private val typeValue: Int,
    private val stageValue: Int
) {

    val actionId: Int
        get() {
            val m__m = m__m
            return if (m__m?.isRedirect(0) == true)
                m__m.invocationDispatch(0, this, EmptyArray.EMPTY) as Int
            else
                actionIdValue
        }

    val actionName: String
        get() {
            val m__m = m__m
            return if (m__m?.isRedirect(1) == true)
                m__m.invocationDispatch(1, this, EmptyArray.EMPTY) as String
            else
                actionNameValue
        }

    val stage: Int
        get() {
            val m__m = m__m
            return if (m__m?.isRedirect(3) == true)
                m__m.invocationDispatch(3, this, EmptyArray.EMPTY) as Int
            else
                stageValue
        }

    val type: Int
        get() {
            val m__m = m__m
            return if (m__m?.isRedirect(2) == true)
                m__m.invocationDispatch(2, this, EmptyArray.EMPTY) as Int
            else
                typeValue
        }

    /**
     * m__m is shared by every instance and, through JvmField, is exposed as a plain static field;
     * it stays null until something assigns it.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

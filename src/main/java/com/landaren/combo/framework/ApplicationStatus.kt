/*
 * Models the stages an app process moves through, from attaching its base context to entering
 * foreground or background, and lets each stage hold a context or an application. Each property
 * accessor first asks the shared companion RuntimeDirector whether its numbered slot is
 * redirected. If it is, the call and any argument go to invocationDispatch; otherwise the
 * constant's own backing field is read or written.
 */
package com.landaren.combo.framework

import android.app.Application
import android.content.Context
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

@Suppress("MemberVisibilityCanBePrivate", "unused")
enum class ApplicationStatus {

    UNKNOWN,

    ON_ATTACH_BASE_CONTEXT,

    ON_APP_CREATE,

    ON_APP_ENTER_FOREGROUND,

    ON_APP_ENTER_BACKGROUND;

    var attachedContextData: AttachedContext? = null
        get() {
            // Each accessor has its own slot: 0 and 1 here, 2 and 3 for appCreated, so the indices
            // must stay distinct across members.
            val runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    EmptyArray.EMPTY
                ) as AttachedContext?
            } else field
        }
        set(value) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                // A redirected set leaves the backing field unchanged, so a later non-redirected
                // get still returns the earlier value.
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
            } else {
                field = value
            }
        }

    var appCreated: AppCreated? = null
        get() {
            val runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, EmptyArray.EMPTY) as AppCreated?
            } else field
        }
        set(value) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
            } else {
                field = value
            }
        }

    /**
     * As a data class, two wrappers compare equal when their contexts are equal.
     */
    data class AttachedContext(val context: Context) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    data class AppCreated(val app: Application) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        // Hotfix hook: when set and redirecting, calls go to the patched implementation.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * Wraps android.util.Log behind one on/off switch per level and builds each tag from the code that
 * made the call. Each public method checks its allow flag first and calls generateTag only when
 * the level is on, so disabled levels cost no stack walk. generateTag reads the current thread's
 * stack to get the caller's simple class name, method and line. The flags are plain mutable fields
 * that callers can flip one at a time, or all at once through openAll. Debug and verbose start
 * off; the other levels start on.
 */
package com.landaRen.sdk.analysis.internal

import android.util.Log

object AnalysisLog {

    private var tag: String? = "AnalysisSDK"

    private fun generateTag(): String {
        // index 4 is the code that called one of the public log methods
        val caller = Thread.currentThread().stackTrace[4]
        val callerClazzName = caller.className
        val fullClazzName: String =
            callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1)
        val format: String =
            String.format("%s.%s(L:%d)", fullClazzName, caller.methodName, caller.lineNumber)
        return if (tag != null) "$tag $format" else format
    }

    var allowD = false
    var allowE = true
    var allowI = true
    var allowV = false
    var allowW = true
    var allowWtf = true

    fun d(content: String) {
        if (allowD) Log.d(generateTag(), content)
    }

    fun e(content: String) {
        if (allowE) Log.e(generateTag(), content)
    }

    fun i(content: String) {
        if (allowI) Log.i(generateTag(), content)
    }

    fun openAll() {
        allowD = true
        allowV = true
        allowD = true
        allowI = true
        allowW = true
        allowE = true
        allowWtf = true
    }

    fun v(content: String) {
        if (allowV) Log.v(generateTag(), content)
    }

    fun w(content: String) {
        if (allowW) Log.w(generateTag(), content)
    }

    fun wtf(content: String) {
        if (allowWtf) Log.wtf(generateTag(), content)
    }

    fun d(content: String, tr: Throwable) {
        if (allowD) Log.d(generateTag(), content, tr)
    }

    fun e(content: String, tr: Throwable) {
        if (allowE) Log.e(generateTag(), content, tr)
    }

    fun i(content: String, tr: Throwable) {
        if (allowI) Log.i(generateTag(), content, tr)
    }

    fun v(content: String, tr: Throwable) {
        if (allowV) Log.v(generateTag(), content, tr)
    }

    fun w(content: String, tr: Throwable) {
        if (allowW) Log.w(generateTag(), content, tr)
    }

    fun wtf(content: String, tr: Throwable) {
        if (allowWtf) Log.wtf(generateTag(), content, tr)
    }

    fun w(tr: Throwable) {
        if (allowW) Log.w(generateTag(), tr)
    }

}

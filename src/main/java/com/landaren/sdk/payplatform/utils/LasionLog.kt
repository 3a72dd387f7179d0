/*
 * Gates Android logcat output by level through flags held in a process-wide singleton: V and D
 * start off, while I, W, E and WTF start on. init reads one row from a content provider and passes
 * its text to setDebugLog, which can only switch levels on and can route V and D output to the
 * info level. Each log method checks its level flag first, and only then builds a tag from the
 * calling stack frame through generateTag before writing to android.util.Log.
 */
package com.landaren.sdk.payplatform.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log

object LasionLog {
    private var allowV = false
    private var allowD = false
    private var allowI = true
    private var allowW = true
    private var allowE = true
    private var allowWtf = true
    private var tag = "LasionPay"
    /**
     * When true, v and d write through Log.i instead of Log.v or Log.d; the other levels are not
     * affected.
     */
    private var isLogUp = false

    private const val PROVIDER_URI = "content://com.torvinor.framework.control/info/1"
    private const val PROVIDER_COL = "combo_log"

    /**
     * generate the tag name
     */
    private fun generateTag(): String {
        // The fixed index depends on the current call depth, with a public log method calling
        // generateTag directly; an extra call level in between would pick a different frame.
        val caller = Thread.currentThread().stackTrace[4]
        val callerClazzName = caller.className
        val filename = "%s.%s(L:%d)".format(
            callerClazzName.substring(callerClazzName.indexOf(".") + 1),
            caller.methodName,
            caller.lineNumber
        )
        return "$tag $filename"
    }

    /**
     * Enables the log levels named in the control string.
     */
    private fun setDebugLog(str: String): Boolean {
        // Matching is by substring, so flags only ever turn on and accumulate over repeated calls;
        // "all" sets five levels but leaves allowWtf as it was. Example: "d,up" sets allowD and
        // isLogUp, so d() then writes through Log.i.
        if (str.contains("all")) {
            allowV = true
            allowD = true
            allowI = true
            allowW = true
            allowE = true
        } else {
            if (str.contains("v")) {
                allowV = true
            }

            if (str.contains("d")) {
                allowD = true
            }

            if (str.contains("i")) {
                allowI = true
            }

            if (str.contains("w")) {
                allowW = true
            }

            if (str.contains("e")) {
                allowE = true
            }
        }

        if (str.contains("up")) {
            isLogUp = true
        }
        return allowV
    }

    fun init(context: Context) {
        // Logged before the provider is read, so it relies on the default allowI of true.
        i("init log")
        val resolver = context.contentResolver
        var cursor: Cursor? = null

        // A failed query is only warned about, and the default flags stay in force.
        try {
            cursor = resolver.query(Uri.parse(PROVIDER_URI), null, null, null, null)
        } catch (e: Exception) {
            w("init client log Exception: $e")
        }

        if (cursor != null && cursor.count > 0) {
            var value = ""
            // Only the first row's PROVIDER_COL value is read; an empty value leaves the flags
            // unchanged.
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(PROVIDER_COL))
            }
            cursor.close()
            i("client log control info: $value")
            if (!TextUtils.isEmpty(value)) {
                setDebugLog(value)
            }
        }
    }

    fun d(s: String?) {
        if (allowD) {
            val tag = generateTag()
            // A null message throws NullPointerException here, but only while debug is enabled;
            // the single-argument e, i, v and w behave the same way under their own flags.
            val content = s!!
            if (isLogUp) {
                Log.i(tag, content)
            } else {
                Log.d(tag, content)
            }
        }
    }

    fun d(s: String?, e: Throwable?) {
        if (allowD) {
            val tag = generateTag()
            if (isLogUp) {
                Log.i(tag, s, e)
            } else {
                Log.d(tag, s, e)
            }
        }
    }

    fun e(s: String?) {
        if (allowE) {
            val tag = generateTag()
            Log.e(tag, s!!)
        }
    }

    fun e(s: String?, e: Throwable?) {
        if (allowE) {
            val tag = generateTag()
            Log.e(tag, s, e)
        }
    }

    fun i(s: String?) {
        if (allowI) {
            val tag = generateTag()
            Log.i(tag, s!!)
        }
    }

    fun i(s: String?, e: Throwable?) {
        if (allowI) {
            val tag = generateTag()
            Log.i(tag, s, e)
        }
    }

    fun v(s: String?) {
        if (allowV) {
            val tag = generateTag()
            val content = s!!
            if (isLogUp) {
                Log.i(tag, content)
            } else {
                Log.v(tag, content)
            }
        }
    }

    fun w(s: String?) {
        if (allowW) {
            val tag = generateTag()
            Log.w(tag, s!!)
        }
    }

    fun v(s: String?, e: Throwable?) {
        if (allowV) {
            val tag = generateTag()
            if (isLogUp) {
                Log.i(tag, s, e)
            } else {
                Log.v(tag, s, e)
            }
        }
    }

    fun w(e: Throwable?) {
        if (allowW) {
            val tag = generateTag()
            Log.w(tag, e)
        }
    }

    fun w(s: String?, e: Throwable?) {
        if (allowW) {
            val tag = generateTag()
            Log.w(tag, s, e)
        }
    }

    fun wtf(s: String?) {
        if (allowWtf) {
            val tag = generateTag()
            Log.wtf(tag, s)
        }

    }

    fun wtf(s: String?, e: Throwable?) {
        if (allowWtf) {
            val tag = generateTag()
            Log.wtf(tag, s, e)
        }
    }
}

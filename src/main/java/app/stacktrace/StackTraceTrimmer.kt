/*
 * Trims a stack trace in two passes: dropFramesThrough removes every frame up to the last one
 * whose class name contains str, then limitFrames caps the rest at maxFrames. When m__m is set and
 * reports isRedirect for a method's index, that method passes its arguments to invocationDispatch
 * and returns that result instead of running its body.
 */
package app.stacktrace

import com.landaren.hotfix.runtime.patch.RuntimeDirector

public object StackTraceTrimmer {
    @JvmField
    public var m__m: RuntimeDirector? = null

    public fun trimStackTrace(stackTrace: Array<StackTraceElement>, str: String?, maxFrames: Int): Array<StackTraceElement> {
        val runtimePatch: RuntimeDirector? = m__m
        // The drop runs before the cap. For frames [A, X, B, C], str "X" and maxFrames 1, the
        // result is [B, C] after the drop and then [B], never empty.
        return if ((runtimePatch != null && runtimePatch.isRedirect(0))) (runtimePatch.invocationDispatch(0, this, stackTrace, str, maxFrames) as Array<StackTraceElement>) else limitFrames(dropFramesThrough(stackTrace, str), maxFrames)
    }

    // Keeps at most maxFrames frames; a non-positive limit keeps them all.
    private fun limitFrames(stackTrace: Array<StackTraceElement>, maxFrames: Int): Array<StackTraceElement> {
        val runtimePatch: RuntimeDirector? = m__m
        if (runtimePatch != null && runtimePatch.isRedirect(1)) {
            return runtimePatch.invocationDispatch(1, this, stackTrace, maxFrames) as Array<StackTraceElement>
        }

        var length: Int = stackTrace.size
        if (maxFrames > 0) {
            length = Math.min(maxFrames, length)
        }

        // The copy fills every slot of result, so the cast to a non-null array holds.
        val result: Array<StackTraceElement?> = arrayOfNulls(length)
        java.lang.System.arraycopy(stackTrace, 0, result, 0, length)
        return result as Array<StackTraceElement>
    }

    // Drops every frame up to and including the last one whose class name contains str.
    private fun dropFramesThrough(stackTrace: Array<StackTraceElement>, str: String?): Array<StackTraceElement> {
        val runtimePatch: RuntimeDirector? = m__m
        return if ((runtimePatch != null && runtimePatch.isRedirect(2))) (runtimePatch.invocationDispatch(2, this, stackTrace, str) as Array<StackTraceElement>) else run {
            val length: Int = stackTrace.size
            var newStart = 0
            // The scan runs from the end and stops at the first hit, so it finds the last match.
            // With a null str or no match, newStart stays 0 and every frame is kept.
            for (i in length - 1 downTo 0) {
                val className: String = stackTrace[i].getClassName()
                if (str != null && className.contains(str)) {
                    newStart = i + 1
                    break
                }
            }

            val newLength: Int = length - newStart
            val result: Array<StackTraceElement?> = arrayOfNulls(newLength)
            java.lang.System.arraycopy(stackTrace, newStart, result, 0, newLength)
            return@run result as Array<StackTraceElement>
        }
    }
}

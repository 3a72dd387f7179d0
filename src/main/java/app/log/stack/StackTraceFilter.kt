/*
 * Trims a stack trace in two passes: it drops every frame up to and including the highest-indexed
 * frame whose class name contains the given text. Then it cuts what is left to a frame limit.
 */
package app.log.stack

import kotlin.math.min

object StackTraceFilter {

    /**
     * 去掉堆栈中目标类的方法前面的堆栈，只保留maxFrames个方法。
     */
    fun trimStackTrace(
        stackTrace: Array<StackTraceElement>, className: String?, maxFrames: Int
    ): Array<StackTraceElement> {
        return truncate(dropFramesBeforeClass(stackTrace, className), maxFrames)
    }

    private fun truncate(
        elements: Array<StackTraceElement>,
        maxFrames: Int
    ): Array<StackTraceElement> {
        var length = elements.size
        // A maxFrames of zero or less means no limit. For example, 8 frames with maxFrames 3 keep
        // 3, and with maxFrames 0 they keep all 8.
        if (maxFrames > 0) {
            length = min(maxFrames, length)
        }
        return elements.copyOfRange(0, length)
    }

    private fun dropFramesBeforeClass(
        elements: Array<StackTraceElement>,
        className: String?
    ): Array<StackTraceElement> {
        val length = elements.size
        // Scanning from the end finds the highest-indexed match. For example, with matches at 1
        // and 3 of 5 frames, only frame 4 is kept.
        var index = length - 1
        while (index >= 0) {
            val name = elements[index].className
            if (className != null && name.contains(className)) {
                index += 1;
                break;
            }
            index -= 1
        }
        // With no match or a null className, index falls to -1 and the whole trace is kept. A
        // match on the last frame returns an empty array.
        if (index < 0) {
            index = 0;
        }
        val count = length - index
        return elements.copyOfRange(index, index + count)
    }
}

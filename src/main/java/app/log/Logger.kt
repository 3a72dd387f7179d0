/*
 * Logging front end: each level method reaches printLog with the manager's config. printLog finds
 * the calling frame for a tag and a method, line and thread header, and can prepend a trimmed
 * stack trace. It then formats the contents as JSON or text and hands the result to each printer.
 * Frames whose method name matches any Logger method are never taken as the caller.
 */
package app.log

import android.content.Context
import android.util.Log
import app.log.printer.Printer
import app.log.stack.StackTraceFilter

object Logger {
    @JvmStatic
    val instance: Logger get() = this

    private val methodNames = ArrayList<String>()
    private val packagePrefix: String
    var logTag: String

    init {
        /** Logger所在的包名，要取这个包下面比较浅的包名  */
        packagePrefix = Logger::class.java.name.substring(0, Logger::class.java.name.indexOf('.') + 1)
        logTag = Logger::class.java.name
        for (m in Logger::class.java.declaredMethods) {
            methodNames.add(m.name)
        }
    }

    /** Sets up logging at app start: the log manager with the default config and its console printer. */
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context) {
        LogManager.init(LogConfig())
    }

    fun debug(contents: Any) {
        log(Log.DEBUG, "", contents)
    }

    fun error(contents: Any) {
        log(Log.ERROR, "", contents)
    }

    fun info(contents: Any) {
        log(Log.INFO, "", contents)
    }

    fun warn(contents: Any) {
        log(Log.WARN, "", contents)
    }

    /**
     * A call with a tag and contents resolves here. A blank tag means the caller's class name is
     * used instead.
     */
    fun debug(tag: String = "", contents: Any) {
        log(Log.DEBUG, tag, contents)
    }

    fun error(tag: String = "", contents: Any) {
        log(Log.ERROR, tag, contents)
    }

    fun info(tag: String = "", contents: Any) {
        log(Log.INFO, tag, contents)
    }

    fun warn(tag: String = "", contents: Any) {
        log(Log.WARN, tag, contents)
    }

    fun log(level: Int, tag: String, contents: Any) {
        printLog(LogManager.getConfig(), level, tag, contents)
    }

    fun printLog(config: LogConfig, level: Int = Log.DEBUG, tag: String = "", contents: Any) {
        if (!config.isEnabled()) {
            return
        }
        val log = StringBuilder()
        val t = tag
        val info = getCallerInfo(t)
        var msgHeader = ""
        var logTagTemp = t
        // When a caller frame is found, its result supplies the tag, and a non-blank given tag is
        // carried through unchanged.
        if (info.size >= 2) {
            logTagTemp = info[0]
            msgHeader = info[1]
        }
        if (config.getStackDepth() > 0) {
            // This step is skipped when the depth is 0, which is the base config's value.
            log.append(LogConfig.getFormatter().format(StackTraceFilter.trimStackTrace(Throwable().stackTrace, packagePrefix, config.getStackDepth()))).append("\n")
        }
        // 打印成json
        val contentsStr = formatContents(config, contents, msgHeader)
        // Unescapes quotes, so {\"a\":1} becomes {"a":1}. Blank text is appended unchanged.
        log.append(if (contentsStr.isNotBlank()) contentsStr.replace("\\\"", "\"") else contentsStr)
        // The config's own printers take precedence over the manager's list.
        val printers: Iterable<Printer> = config.getPrinters()?.asList() ?: LogManager.getPrinters()
        for (printer in printers) {
            printer.print(config, level, logTagTemp, log.toString())
        }
    }

    private fun formatContents(config: LogConfig, contents: Any, msgHeader: String): String {
        val jsonFormatter = config.getJsonParser()
        if (jsonFormatter != null) {
            return msgHeader + jsonFormatter.toJson(contents)
        } else {
            // Without a JSON formatter, collection items are joined by commas. listOf(1, 2) gives
            // the header plus "[1,2]", and an empty collection gives "[]".
            return if (contents is Collection<*>) {
                val temp = StringBuilder()
                temp.append(msgHeader + "[")
                for (obj in contents)
                    temp.append(obj).append(",")
                if (contents.isNotEmpty())
                    temp.deleteCharAt(temp.length - 1)
                temp.append("]").toString()
            } else {
                msgHeader + contents.toString()
            }
        }
    }

    private fun getCallerInfo(tag: String): Array<String> {
        try {
            // Walks outward from this frame. The first frame outside the Logger class whose method
            // name is not a Logger method name counts as the caller.
            val stackTraceElements = Throwable().stackTrace
            for (e in stackTraceElements) {
                if (logTag == e.className) {
                    continue
                }
                if (methodNames.contains(e.methodName)) {
                    continue
                }
                return arrayOf(
                        if (tag.isBlank()) {
                            // The default tag drops the first package segment, so "app.ui.Main"
                            // becomes "ui.Main".
                            e.className.substring(e.className.indexOf('.') + 1)
                        } else {
                            tag
                        },
                        "method:" + e.methodName + "() line:" + e.lineNumber + " thread:" + Thread.currentThread() + " --> ")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // An empty result, when no frame qualifies or the walk throws, leaves printLog with the
        // given tag and no header.
        return arrayOf()
    }
}

/*
 * Builds each log line and hands it to printers. The level helpers call log, log reads
 * LogManager's config and calls print, and print assembles a caller prefix, an optional stack
 * trace and the formatted contents before passing the text to each printer. The caller is found by
 * walking the current stack and skipping frames that belong to this object by class name or by any
 * method name it declares. Every method can be taken over through the redirector, with one slot
 * number per overload.
 */
package app.logging

import android.util.Log
import app.stacktrace.StackTraceTrimmer
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object Logger {
    @JvmStatic
    val instance: Logger get() = this

    private val packagePrefix: String
    @JvmField
    var redirector: RuntimeDirector? = null

    init {
        val name = Logger::class.java.name
        // Keeps the package with its trailing dot, so app.logging.Logger gives app.logging.; the
        // print path passes it to the stack trace trimmer.
        packagePrefix = name.substring(0, name.lastIndexOf('.') + 1)
    }

    /**
     * Frames whose class name equals this value are skipped when resolving the caller.
     */
    var loggerClassName = Logger::class.java.name

    fun d(contents: Any) = debug(contents)

    fun debug(contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, contents)
        } else {
            log(Log.DEBUG, "", contents)
        }
    }

    fun debug(tag: String = "", contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, tag, contents)
        } else {
            log(Log.DEBUG, tag, contents)
        }
    }

    fun error(contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, contents)
        } else {
            log(Log.ERROR, "", contents)
        }
    }

    fun error(tag: String = "", contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, tag, contents)
        } else {
            log(Log.ERROR, tag, contents)
        }
    }

    fun info(contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, contents)
        } else {
            log(Log.INFO, "", contents)
        }
    }

    fun info(tag: String = "", contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, tag, contents)
        } else {
            log(Log.INFO, tag, contents)
        }
    }

    fun warn(contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, contents)
        } else {
            log(Log.WARN, "", contents)
        }
    }

    fun warn(tag: String = "", contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, tag, contents)
        } else {
            log(Log.WARN, tag, contents)
        }
    }

    /**
     * Uses the config from LogManager, which creates a default one on first use.
     */
    fun log(level: Int, tag: String, contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, level, tag, contents)
        } else {
            print(LogManager.config, level, tag, contents)
        }
    }

    fun print(config: LogConfig, level: Int = 3, tag: String = "", contents: Any) {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, config, level, tag, contents)
            return
        }
        // A disabled config drops the message before any stack walking is done.
        if (!config.isEnabled) {
            return
        }
        val builder = StringBuilder()
        val callInfo = resolveCaller(tag)
        var realTag = tag
        var message = ""
        // resolveCaller returns an empty array when it finds no outside frame or fails, so the
        // given tag is kept and no caller prefix is added.
        if (callInfo.size >= 2) {
            realTag = callInfo[0]
            message = callInfo[1]
        }
        // When the depth is positive, the current stack is trimmed with packagePrefix and that
        // depth, formatted by the shared formatter and placed on its own line before the message.
        if (config.stackTraceDepth > 0) {
            builder.append(
                LogConfig.defaultStackFormatter.format(
                    StackTraceTrimmer.trimStackTrace(
                        Throwable().stackTrace,
                        packagePrefix,
                        config.stackTraceDepth
                    )
                )
            )
                .append("\n")
        }
        // The caller prefix goes into formatMessage's tag parameter, and in a non-blank result
        // every backslash followed by a quote is reduced to a plain quote.
        formatMessage(config, contents, message).let {
            builder.append(
                if (it.isNotBlank()) {
                    it.replace(
                        "\\\"",
                        "\""
                    )
                } else {
                    it
                }
            )
        }
        // Printers from the config are used when it returns a non-null array; otherwise the shared
        // LogManager list is used, and each printer gets the same finished text.
        for (printer in if (config.printers != null) config.printers!!.asList() else LogManager.printers) {
            printer.print(config, level, realTag, builder.toString())
        }
    }

    private val loggerMethodNames = ArrayList<String>()

    /**
     * Collects the name of every method declared on this class, so a frame in another class is
     * also skipped when its method shares one of these names.
     */
    init {
        // init method names
        Logger::class.java.declaredMethods.forEach {
            loggerMethodNames.add(it.name)
        }
    }

    private fun resolveCaller(tag: String): Array<String> {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return runtimeDirector.invocationDispatch(10, this, tag) as Array<String>
        }
        try {
            for (stack in Throwable().stackTrace) {
                if (loggerClassName != stack.className && !loggerMethodNames.contains(stack.methodName)) {
                    val switch = stack.className
                    val index = switch.lastIndexOf(".")
                    val methodName = "method:${stack.methodName}()"
                    val lineNumber = "line:${stack.lineNumber}"
                    // Uses Thread.toString of the current thread, not just its name.
                    val threadName = "thread:${Thread.currentThread()}"
                    return arrayOf(
                        tag.ifBlank { stack.className.substring(index + 1) },
                        methodName + " " + lineNumber + " " + threadName + " --> "
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayOf()
    }

    /**
     * Prefixes the contents with the caller text. A JSON converter in the config handles every
     * type; otherwise a collection is comma-joined in brackets, so listOf(1, 2) gives prefix[1,2]
     * and an empty list gives prefix[], and anything else uses toString.
     */
    private fun formatMessage(config: LogConfig, contents: Any, tag: String): String {
        val runtimeDirector = redirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return runtimeDirector.invocationDispatch(11, this, config, contents, tag) as String
        }
        if (config.jsonConverter != null) {
            return tag + config.jsonConverter!!.toJson(contents)
        }
        return if (contents is Collection<*>) {
            StringBuilder().apply {
                append("$tag[")
                contents.forEach {
                    append(it)
                    append(",")
                }
                // drop the trailing separator
                if (contents.isNotEmpty()) {
                    this.deleteCharAt(this.length - 1)
                }
            }.append("]").toString()
        } else {
            tag + contents.toString()
        }
    }
}

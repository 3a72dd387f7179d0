package wolf.monitor.report

/**
 * 被封装的异常，上报时会取它的 cause 作为真正的异常
 */
class WrappedCrashException(e: Throwable) : Throwable(e)

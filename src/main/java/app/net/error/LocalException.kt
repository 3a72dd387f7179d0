package app.net.error

/**
 * 本地的异常
 */
class LocalException : BaseException()

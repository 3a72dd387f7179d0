/*
 * Adds nothing to BaseException; it gives callers a separate type to throw and catch.
 */
package app.net.error

class ServerException : BaseException()

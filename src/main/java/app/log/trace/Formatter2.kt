package app.log.trace

/**
 * Turns a value of type T into the text handed to a printer.
 */
interface Formatter2<T> {
    fun format(data: T): String
}

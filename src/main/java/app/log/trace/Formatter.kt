/*
 * Generic contract that turns a value of type T into display text.
 */
package app.log.trace

interface Formatter<T> {
    fun format(data: T): String
}

/*
 * Two singletons that discard a response and an error, respectively.
 */
package app.zennorio.reward

object IgnoringErrorHandler : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        // errors are ignored
    }
}

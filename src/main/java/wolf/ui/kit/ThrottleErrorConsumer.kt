package wolf.ui.kit

import io.reactivex.functions.Consumer

/**
 * Swallows every error so a failing click action does not crash the app.
 */
class ThrottleErrorConsumer<T> : Consumer<Throwable> {
    companion object {

        val INSTANCE = ThrottleErrorConsumer<Any>()
    }

    override fun accept(e: Throwable) {
        // errors from the click stream are ignored
    }
}

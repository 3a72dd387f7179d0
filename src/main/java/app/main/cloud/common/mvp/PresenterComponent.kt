package app.main.cloud.common.mvp

/**
 * Makes a screen's presenter: the presenter class is built with its one-argument constructor, and
 * the screen (its view) is handed in.
 */
class PresenterComponent private constructor(private val view: Any) {

    companion object {
        fun of(view: Any): PresenterComponent = PresenterComponent(view)
    }

    @Suppress("UNCHECKED_CAST")
    fun <P> inject(presenterClass: Class<P>): P {
        // Only public constructors are searched. With none taking a single parameter that accepts
        // the view, first throws NoSuchElementException.
        val constructor = presenterClass.constructors.first {
            it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(view)
        }
        return constructor.newInstance(view) as P
    }
}

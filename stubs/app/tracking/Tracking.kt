package app.tracking

/**
 * Stand-in for the install-attribution analytics SDK (`Tracking`) that the login and launch code
 * calls. The SDK and its ad-attribution service cannot be had; this keeps the user ids it is given
 * and the names of the events it is asked to send, and sends nothing.
 */
object Tracking {
    var userId: String? = null
        private set
    var loginUserId: String? = null
        private set
    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun setLoginUserId(userId: String?) {
        this.loginUserId = userId
    }

    fun trackEvent(event: String) {
        events.add(event)
    }
}

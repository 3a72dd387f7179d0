package app.zennorio.report

/**
 * The launch session's ids as the launch tasks and their tracking bodies read them; the launch chain
 * keeps them in [WalletData] (userId, currency = the node the session was queued on).
 */
object SessionInfo {
    val userId: String get() = WalletData.userId

    /**
     * Read from WalletData on each call; nothing is cached here.
     */
    fun enqueueNode(): String = WalletData.nodeAlias
}

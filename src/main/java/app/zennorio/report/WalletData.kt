/*
 * Keeps coin, free-time and related fields in one shared object, and holds back one action until
 * the first update. runOrDefer runs a block at once when isReady is set and otherwise stores it.
 * updateWallet stores the values, sets isReady, then runs and clears the stored block. Both
 * methods are synchronized, so no block can be stored between those steps.
 */
package app.zennorio.report

import app.logging.Logger
import com.landaren.hotfix.runtime.patch.RuntimeDirector

public object WalletData {
    @JvmField
    public var m__m: RuntimeDirector? = null

    @Volatile
    public var isReady: Boolean = false

    public var pendingAction: Function0<Unit>? = null

    public var coinType: Int = 0

    public var coinCount: Long = 0L
        private set

    public var freeTime: Long = 0L
        private set

    // Seconds left until the expiry timestamp passed to updateWallet, never negative
    public var remainingSeconds: Long = 0L
        private set

    public var userId: String = ""

    public var freeCount: Int = 0

    public var limit: Int = 0

    public var cooldownEnd: Long = 0L

    public var level: Int = 0

    public var expireTime: Long = 0L

    public var state: Int = 0

    public var serverTime: Long = 0L

    public var refreshInterval: Int = 60

    public var multiplier: Int = 1

    public var nodeAlias: String = ""

    public var sessionId: String = ""

    public var provider: Int = 1

    public var gameBiz: String = ""

    @Synchronized
    public fun runOrDefer(block: Function0<Unit>) {
        val runtimePatch: RuntimeDirector? = m__m
        if (runtimePatch != null && runtimePatch.isRedirect(37)) {
            runtimePatch.invocationDispatch(37, this, block)
        } else if (isReady) {
            block.invoke()
        } else {
            // A second call before updateWallet replaces the earlier block, so only the latest one
            // runs.
            pendingAction = block
        }
    }

    // Updates free time and coin count, then runs and clears the deferred action.
    @Synchronized
    public fun updateWallet(newFreeTime: Long, coins: Long, seconds: Long) {
        val runtimePatch: RuntimeDirector? = m__m
        if (runtimePatch != null && runtimePatch.isRedirect(38)) {
            runtimePatch.invocationDispatch(38, this, newFreeTime, coins, seconds)
        } else {
            Logger.debug("WalletDataCenter update freeTime : " + newFreeTime + " , coinCount : " + coins)
            freeTime = newFreeTime
            coinCount = coins
            // seconds is compared with the current Unix time in seconds. An expiry of 1000 at a
            // clock of 900 gives 100, and at a clock of 1100 gives 0.
            remainingSeconds = (seconds - (System.currentTimeMillis() / 1000)).coerceAtLeast(0L)
            isReady = true
            val action: Function0<Unit>? = pendingAction
            if (action != null) {
                action.invoke()
            }
            // Clearing after the call makes the block run once. Later runOrDefer calls see isReady
            // and run their block directly.
            pendingAction = null
        }
    }

    // Setter and getter forms the callers use for the properties above.
    @JvmName("putUserId") public fun setUserId(value: String) { userId = value }
    @JvmName("putServerTime") public fun setServerTime(value: Long) { serverTime = value }
    @JvmName("putCoinType") public fun setCoinType(value: Int) { coinType = value }
    /**
     * Setting isReady here does not run pendingAction; only updateWallet runs it.
     */
    @JvmName("putReady") public fun setReady(value: Boolean) { isReady = value }
    @JvmName("putState") public fun setState(value: Int) { state = value }
    @JvmName("freeTimeOf") public fun getFreeTime(): Long = freeTime
    @JvmName("coinCountOf") public fun getCoinCount(): Long = coinCount
    @JvmName("remainingSecondsOf") public fun getRemainingSeconds(): Long = remainingSeconds
    /** The session the tracked bodies carry: the dispatch session id. */
    public fun getSessionInfo(): String = sessionId
}

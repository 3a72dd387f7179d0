package helper

/**
 * When the bad-network tip was last shown, so that it shows at most once in each interval.
 */
class NetworkStateTracker {
    private var lastShowTime = 0L

    /**
     * E.g. shown at 1,000,000 ms, the next tip is allowed from 1,600,000 ms.
     */
    fun canShowTip(now: Long = System.currentTimeMillis()): Boolean = now - lastShowTime >= MIN_INTERVAL_MS

    fun updateShowTime(time: Long) {
        lastShowTime = time
    }

    companion object {
        /** Ten minutes between two bad-network tips. */
        const val MIN_INTERVAL_MS = 10 * 60 * 1000L
    }
}

package com.landaren.zennorio.upgrade.manager

import com.landaren.zennorio.commonlib.utils.SPUtils

/**
 * When the upgrade dialog of each strategy was shown: the first time, and every time, so a
 * strategy can cap its shows within a period of days.
 */
object UpgradeHelper {
    private const val FIRST_SHOW_KEY = "upgrade_dialog_first_show_"
    private const val SHOW_TIMES_KEY = "upgrade_dialog_show_times_"
    /**
     * 86,400,000 ms.
     */
    private const val DAY_MS = 24L * 60 * 60 * 1000

    /** The first show time of the strategy; now, recorded, when it has none yet. */
    fun getFirstShowTime(strategyId: Int): Long {
        val prefs = SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
        // 0 stands for "none recorded", so a stored 0 is overwritten with now.
        val stored = prefs.getLong(FIRST_SHOW_KEY + strategyId, 0L)
        if (stored > 0) {
            return stored
        }
        val now = System.currentTimeMillis()
        prefs.edit().putLong(FIRST_SHOW_KEY + strategyId, now).apply()
        return now
    }

    /** How often the strategy's dialog was shown in the last periodDays days. */
    fun countRecentShows(periodDays: Int, strategyId: Int): Int {
        // DAY_MS is a Long, so the product cannot overflow Int. A period of 7 days reaches back
        // 604,800,000 ms, and the bound is inclusive.
        val since = System.currentTimeMillis() - periodDays * DAY_MS
        return showTimes(strategyId).count { it >= since }
    }

    fun recordShow(strategyId: Int) {
        // Appends this show to the stored list and writes the whole list back as comma-separated
        // milliseconds.
        val times = showTimes(strategyId) + System.currentTimeMillis()
        SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE).edit()
            .putString(SHOW_TIMES_KEY + strategyId, times.joinToString(",")).apply()
    }

    /**
     * An empty string splits to one empty entry, which toLongOrNull drops, so a strategy never
     * shown yields an empty list. Unparsable entries are skipped.
     */
    private fun showTimes(strategyId: Int): List<Long> =
        SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
            .getString(SHOW_TIMES_KEY + strategyId, "")!!
            .split(",").mapNotNull { it.toLongOrNull() }
}

package com.torvinor.module.platform.module.fatigue

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import com.landaRen.cloudgames.yt.R
import com.torvinor.module.platform.PlatformApiServer

/**
 * Play-time reminder that login verification hands over (fatigue_remind): after each of the
 * server's durations (seconds of play) a toast reminds the player, named by nickname, how long
 * they have played. Time in the background (pause .. resume) does not count; stop ends the round.
 */
object FatigueRemindManager {
    private val handler = Handler(Looper.getMainLooper())
    private var entity: PlatformApiServer.FatigueRemindEntity? = null
    private var context: Context? = null
    /** Play time already counted before the current run, in milliseconds. */
    private var playedMs = 0L
    /** Uptime when the current run started; 0 while not running. */
    private var runStart = 0L
    private var nextIndex = 0

    /**
     * Durations are totals of played seconds, so each reminder counts from the start of the round,
     * not from the last toast.
     */
    private val remind = Runnable {
        val durations = entity?.durations ?: return@Runnable
        val seconds = durations.getOrNull(nextIndex) ?: return@Runnable
        context?.let {
            // seconds / 60 gives whole minutes, so 90 shows as 1.
            Toast.makeText(
                it,
                it.getString(R.string.combo_fatigue_remind, entity?.nickname ?: "", seconds / 60),
                Toast.LENGTH_LONG
            ).show()
        }
        nextIndex++
        schedule()
    }

    fun init(entity: PlatformApiServer.FatigueRemindEntity?) {
        // A new entity starts a new round, with played time and the reminder index back at zero.
        stop()
        this.entity = entity
    }

    fun start(context: Context?) {
        start(context, entity)
    }

    fun start(context: Context?, entity: PlatformApiServer.FatigueRemindEntity?) {
        init(entity)
        // The application context is kept so the held Context does not keep an activity alive.
        this.context = context?.applicationContext
        runStart = SystemClock.uptimeMillis()
        schedule()
    }

    fun pause() {
        // Already paused or never started, so a second pause must not add the time twice.
        if (runStart == 0L) return
        playedMs += SystemClock.uptimeMillis() - runStart
        runStart = 0L
        handler.removeCallbacks(remind)
    }

    fun resume(context: Context?) {
        // Only resumes a round that start began: it needs an entity and a context and must not be
        // running already.
        if (runStart != 0L || entity == null || this.context == null) return
        context?.let { this.context = it.applicationContext }
        runStart = SystemClock.uptimeMillis()
        schedule()
    }

    fun stop() {
        handler.removeCallbacks(remind)
        playedMs = 0L
        runStart = 0L
        nextIndex = 0
    }

    private fun schedule() {
        handler.removeCallbacks(remind)
        // Once the durations run out, the round ends and nothing more is posted.
        val seconds = entity?.durations?.getOrNull(nextIndex) ?: return
        val played = playedMs + if (runStart == 0L) 0L else SystemClock.uptimeMillis() - runStart
        // Example: a duration of 1800 s with 600000 ms played posts after 1200000 ms. A duration
        // already passed fires at once.
        handler.postDelayed(remind, (seconds * 1000L - played).coerceAtLeast(0L))
    }
}

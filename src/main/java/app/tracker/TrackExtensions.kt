package app.tracker

import com.landaren.sora.tracker.entities.TrackPointInfo

/**
 * Sends this point through the shared TrackerCore.
 */
fun TrackPointInfo.track(emitterConfig: Tracker.EmitterConfig) {
    TrackerCore.track(this, emitterConfig)
}

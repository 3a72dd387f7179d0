package app.tracker

import com.landaren.sora.tracker.entities.TrackPointInfo

/**
 * Sends this point through the shared Tracker2 instance.
 */
fun TrackPointInfo.track(emitterConfig: Tracker.EmitterConfig) {
    Tracker2.instance.track(this, emitterConfig)
}

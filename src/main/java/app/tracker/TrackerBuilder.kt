/*
 * Assembles a TrackPointInfo from the TrackerCore's track config and default info, plus an
 * optional log payload set beforehand through the chainable setLogInfo.
 */
package app.tracker

import com.landaren.sora.tracker.entities.LogInfo
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.entities.UploadContentInfo

class TrackerBuilder(private val tracker: TrackerCore) {

    private var logInfo: LogInfo<*>? = null

    fun setLogInfo(logInfo: LogInfo<*>): TrackerBuilder {
        this.logInfo = logInfo
        return this
    }

    fun build(): TrackPointInfo {
        val infoCollect = TrackPointInfo()
        // The !! operators throw NullPointerException when no report application or event type is
        // configured.
        infoCollect.applicationId = tracker.getTrackConfig().getReportApplication()!!.applicationId
        infoCollect.applicationName = tracker.getTrackConfig().getReportApplication()!!.applicationName

        infoCollect.eventId = tracker.getTrackConfig().getEventType()!!.eventTypeId
        infoCollect.eventName = tracker.getTrackConfig().getEventType()!!.eventTypeName

        val uploadContent = UploadContentInfo()
        uploadContent.deviceInfo = tracker.getDefaultInfo().deviceInfo
        uploadContent.userInfo = tracker.getDefaultInfo().userInfo
        uploadContent.versionInfo = tracker.getDefaultInfo().versionInfo

        // Stays null if setLogInfo was never called.
        uploadContent.logInfo = this.logInfo

        infoCollect.uploadContent = uploadContent

        return infoCollect
    }
}

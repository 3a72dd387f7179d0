package app.tracker

import com.landaren.sora.tracker.entities.LogInfo
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.entities.UploadContentInfo

class TrackerBuilder(private val tracker: Tracker2) {

    private var logInfo: LogInfo<*>? = null

    fun setLogInfo(logInfo: LogInfo<*>): TrackerBuilder {
        this.logInfo = logInfo
        return this
    }

    fun build(): TrackPointInfo {
        val infoCollect = TrackPointInfo()
        // The !! calls throw when trackConfig has no reportApplication or eventType, so both must
        // be set before build.
        infoCollect.applicationId = tracker.trackConfig.reportApplication!!.applicationId
        infoCollect.applicationName = tracker.trackConfig.reportApplication!!.applicationName

        infoCollect.eventId = tracker.trackConfig.eventType!!.eventTypeId
        infoCollect.eventName = tracker.trackConfig.eventType!!.eventTypeName

        // The common fields are read from tracker.defaultCommonInfo when each point is built.
        val uploadContent = UploadContentInfo()
        uploadContent.deviceInfo = tracker.defaultCommonInfo.deviceInfo
        uploadContent.userInfo = tracker.defaultCommonInfo.userInfo
        uploadContent.versionInfo = tracker.defaultCommonInfo.versionInfo

        // A null logInfo is allowed if setLogInfo was never called.
        uploadContent.logInfo = this.logInfo

        infoCollect.uploadContent = uploadContent

        return infoCollect
    }
}

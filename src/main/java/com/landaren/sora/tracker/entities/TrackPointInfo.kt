/*
 * Describes one tracking record and converts it to and from a string column for greenDAO. Each new
 * instance gets a random UUID msgId unless one is passed in. The converter maps null to null in
 * both directions. Otherwise it uses the TrackerCore callback's JSON methods, falling back to Gson
 * when no callback is set or the callback returns null.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep
import app.tracker.TrackerCore
import com.google.gson.Gson
import org.greenrobot.greendao.converter.PropertyConverter
import java.util.UUID

@Keep
data class TrackPointInfo(
    var applicationId: Long = 0,
    var applicationName: String? = null,
    var msgId: String? = UUID.randomUUID().toString(),
    var eventTime: String? = null,
    var eventId: Long? = null,
    var eventName: String? = null,
    var uploadContent: UploadContentInfo? = null
) {

    /**
     * 数据库序列化，反序列化类
     */
    class PointConverter : PropertyConverter<TrackPointInfo?, String?> {

        override fun convertToDatabaseValue(entityProperty: TrackPointInfo?): String? {
            if (entityProperty == null) {
                return null
            }
            // A registered TrackerCore callback serializes first; Gson is used only when there is no
            // callback or it returns null.
            return TrackerCore.getCallback()?.toJson(entityProperty) ?: Gson().toJson(entityProperty)
        }

        override fun convertToEntityProperty(databaseValue: String?): TrackPointInfo? {
            if (databaseValue == null) {
                return null
            }
            // This uses the same fallback order as writing, so the callback and Gson must read and
            // write the same JSON shape.
            return TrackerCore.getCallback()?.fromJson(databaseValue,TrackPointInfo::class.java)
                ?: Gson().fromJson(databaseValue, TrackPointInfo::class.java)
        }
    }
}

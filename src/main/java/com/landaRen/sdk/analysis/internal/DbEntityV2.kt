/*
 * Stores one queued analytics event as a database row and turns it into the map used for upload.
 * The row keeps only an id, the message id, the event time and the upload content as a JSON
 * string. toMap adds the fixed application and event identifiers and looks up the application name
 * from the given context.
 */
package com.landaRen.sdk.analysis.internal

import android.content.Context
import com.landaRen.support.db.annotation.Id
import com.landaRen.support.db.annotation.Table
import com.landaRen.support.db.annotation.Unique
import com.torvinor.framework.utils.NotificationUtils
import com.landaRen.support.utils.GsonUtils
import java.io.Serializable

@Table(name = "mihoyosdk_analysis_v2")
class DbEntityV2 : Serializable {

    companion object{
        private const val serialVersionUID: Long = -2367285786215758435
    }
    @Id
    @Unique
    var id = 0
    var msgId = ""
    var eventTime = ""
    var uploadContent = ""
    constructor()


    fun toMap(context: Context?): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["msgId"] = msgId
        map["applicationId"] = APPLICATION_ID
        map["applicationName"] = NotificationUtils.getApplicationName(context)
        map["eventTime"] = eventTime
        map["eventId"] = EVENT_ID
        map["eventName"] = EVENT_NAME
        // uploadContent stays plain text in the row and is parsed into an UploadContent object
        // only here, on every toMap call.
        map["uploadContent"] = GsonUtils.toBean(uploadContent, UploadContent::class.java)
        return map
    }

    override fun toString(): String {
        return "DbEntityV2(id=$id, msgId='$msgId', eventTime='$eventTime', uploadContent='$uploadContent')"
    }


}

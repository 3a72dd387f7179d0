/*
 * Gson model of one record's upload content, with event, page and common info under snake_case
 * keys.
 */
package com.landaRen.sdk.analysis.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * @Description:内容
 */
class UploadContent {
    @Expose
    @SerializedName("event_info")
    var eventInfo: EventInfo? = null
    @Expose
    @SerializedName("page_info")
    var pageInfo: Void? = null
        private set
    @Expose
    @SerializedName("common_info")
    var commonInfo: CommonInfo? = null
}

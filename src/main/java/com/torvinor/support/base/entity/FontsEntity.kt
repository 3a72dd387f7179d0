/*
 * One font entry with id, name, url and md5, each defaulting to an empty string.
 */
package com.torvinor.support.base.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FontsEntity {
    @Expose
    @SerializedName("font_id")
    var fontId: String = ""
    var name: String = ""
    var url: String = ""
    var md5: String = ""
}

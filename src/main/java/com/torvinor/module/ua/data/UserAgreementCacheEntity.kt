/*
 * Cached agreement state: a show flag, an update flag and the major/minimum version pair.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserAgreementCacheEntity : Serializable {
    @SerializedName("need_show")
    @Expose
    var needShow = 0

    @SerializedName("is_update")
    @Expose
    var isUpdate = false
    var major: Long = 0
    var minimum: Long = 0

    /**
     * The label says ProtocolCacheEntity, not the class name, so log searches must use that text.
     */
    override fun toString() = "ProtocolCacheEntity(" +
            "needShow=${needShow}, " +
            "isUpdate=${isUpdate}, " +
            "major=${major}, " +
            "minimum=${minimum}" +
            ")"
}

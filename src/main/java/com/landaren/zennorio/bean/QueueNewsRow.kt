/*
 * Describes one news row for Gson, mapping snake_case JSON keys onto camelCase properties, and
 * provides a FOOTER row built with every field given explicitly. equals, hashCode and toString all
 * consult the shared director first, and otherwise cover all five fields.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

@Keep
data class QueueNewsRow(
    val title: String,
    @SerializedName("banner_image_url")
    val bannerImageUrl: String = "",
    @SerializedName("jump_type")
    val jumpType: String = QueueNewsRowJumpType.INVALID.name,
    @SerializedName("jump_url")
    val jumpUrl: String,
    @SerializedName("news_id")
    val newsId: String = ""
) {
    companion object {

        // Hotfix hook; when set, redirected methods are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * All five arguments are passed, so no parameter defaults apply, and a row equals FOOTER
         * only when every field matches it.
         */
        val FOOTER = QueueNewsRow(
            "",
            "",
            "",
            "",
            ""
        )

    }


    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("54bdf7e5", 13)) {
            return director.invocationDispatch("54bdf7e5", 13, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is QueueNewsRow) return false

        if (title != other.title) return false
        if (bannerImageUrl != other.bannerImageUrl) return false
        if (jumpType != other.jumpType) return false
        if (jumpUrl != other.jumpUrl) return false
        if (newsId != other.newsId) return false

        return true
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("54bdf7e5", 12)) {
            return director.invocationDispatch("54bdf7e5", 12, this, *EmptyArray.EMPTY) as Int
        }
        // Folds the five field hashes in declaration order, multiplying the running total by 31
        // before each addition, over the same fields that equals compares.
        var result = title.hashCode()
        result = 31 * result + bannerImageUrl.hashCode()
        result = 31 * result + jumpType.hashCode()
        result = 31 * result + jumpUrl.hashCode()
        result = 31 * result + newsId.hashCode()
        return result
    }

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("54bdf7e5", 11)) {
            return director.invocationDispatch("54bdf7e5", 11, this, *EmptyArray.EMPTY) as String
        }
        return "QueueNewsRow(title=$title, bannerImageUrl=$bannerImageUrl, jumpType=$jumpType, jumpUrl=$jumpUrl, newsId=$newsId)"
    }

}

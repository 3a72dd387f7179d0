/*
 * Holds UI settings parsed by Gson; bgImage comes from the bg_image key and is declared non-null.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class UIConfig(
    @SerializedName("bg_image") val bgImage: BgImage
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

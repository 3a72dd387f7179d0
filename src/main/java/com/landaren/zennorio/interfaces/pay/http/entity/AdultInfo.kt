/*
 * Holds a required adult flag and a message; @Keep stops shrinkers removing or renaming it.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class AdultInfo(
    val adult: Boolean,
    val msg: String
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * Wraps a login reply holding one flag, read by Gson from the JSON key new_user.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class GameLoginBean(@SerializedName("new_user") val newUser: Boolean) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

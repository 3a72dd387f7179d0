/*
 * Holds one login option's normal icon, pressed icon, id and label; equality compares all four.
 */
package com.landaRen.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class LoginViewBundle(
    val icon: String,
    val iconPress: String,
    val id: Int,
    val text: String,
) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

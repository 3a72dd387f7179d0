/*
 * Exposes the current SDK holder, which may be null, and whether a plugin is installed.
 */
package com.landaren.zennorio.interfaces.player

import androidx.annotation.Keep

import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService

@Keep
interface IPlayerService {
    fun obtainCurrentSdkHolder(): SdkHolderService?
    fun isPluginInstalled(): Boolean
}

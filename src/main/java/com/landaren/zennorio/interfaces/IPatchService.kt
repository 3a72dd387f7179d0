/*
 * Declares a service that loads and fetches cloud SDK patches and decides whether and how a patch
 * dialog is shown, with the current SDK version saved per context.
 */
package com.landaren.zennorio.interfaces

import android.content.Context
import androidx.annotation.Keep
import patch.PatchDialogConfig

@Keep
interface IPatchService {

    fun load()
    /**
     * May return null when no dialog config is available.
     */
    fun getCloudSdkPatchDialogConfig(): PatchDialogConfig?
    fun showCloudSdkPatchDialogCallback()
    fun canCloudSdkPatchAlert(): Boolean
    fun fetchCloudSdkPatch(context: Context)
    fun saveCurrentSdkVersion(context: Context, version: String)
    fun init(context: Context)
}

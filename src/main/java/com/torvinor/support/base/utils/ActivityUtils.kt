/*
 * Finds the app's launcher activity class from the launch intent the package manager gives for
 * this context's package, returning null for a null context, no launch intent, or any failure.
 */
package com.torvinor.support.base.utils

import android.content.Context
import com.landaRen.support.utils.LogUtils

object ActivityUtils {

    fun getLauncherActivity(context: Context?): Class<*>? {
        var launcherActivity: Class<*>? = null
        if (context != null) {
            try {
                val defaultIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                val component = defaultIntent?.component
                if (component?.className != null) {
                    // The class name must be loadable here, otherwise the exception is logged and
                    // null is returned.
                    launcherActivity = Class.forName(component.className)
                }
            } catch (e: Exception) {
                LogUtils.w("getLauncherActivity error ,e:${e.message}")
            }
        }
        return launcherActivity
    }
}

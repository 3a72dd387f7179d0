/*
 * Starts this app's launcher entry point. getLauncherActivity returns the class of the first
 * MAIN/LAUNCHER activity belonging to this package, or null after logging any failure.
 * launchMainActivity starts that class, or a package-only intent when none is found, as a new
 * task.
 */
package app.common.util

import android.content.Context
import android.content.Intent
import app.logging.Logger

object LauncherUtil {

    /**
     * 启动应用的启动页 Activity
     */
    @JvmStatic
    fun launchMainActivity(context: Context) {
        val launcherActivity = getLauncherActivity(context)
        val launchIntent = if (launcherActivity != null) Intent(context, launcherActivity) else Intent().setPackage(context.packageName)
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.action = Intent.ACTION_MAIN
        // NEW_TASK is required when the context is not an activity.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        context.startActivity(launchIntent)
    }

    fun getLauncherActivity(context: Context): Class<*>? {
        try {
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val infos = context.packageManager.queryIntentActivities(intent, 0)
            for (info in infos) {
                if (info.activityInfo.packageName == context.packageName) {
                    return Class.forName(info.activityInfo.name)
                }
            }
        } catch (e: Exception) {
            Logger.error("getLauncherActivity error ,e:${e.message}")
        }
        return null
    }
}

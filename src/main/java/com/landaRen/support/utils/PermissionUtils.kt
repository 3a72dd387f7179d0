package com.landaRen.support.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime-permission helpers of the launch module: whether a permission is held, asking for it,
 * and whether the system will still show its prompt.
 */
object PermissionUtils {

    /** Whether [permission] is granted to [context]. */
    @JvmStatic
    fun checkPermission(context: Context?, permission: String?): Boolean {
        // A null context, or a null or empty permission, counts as not granted.
        if (context == null || permission.isNullOrEmpty()) return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when [permission] is already granted; otherwise asks for it under [requestCode] (the answer
     * comes to the activity's onRequestPermissionsResult) and returns false.
     */
    @JvmStatic
    fun checkPermission(activity: Activity?, requestCode: Int, permission: String?): Boolean {
        if (activity == null || permission.isNullOrEmpty()) return false
        if (checkPermission(activity, permission)) return true
        // The request is asynchronous, so the false returned here does not mean the user denied
        // it.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }

    /** Whether the system would still show the prompt for [permission] (false after "don't ask again"). */
    @JvmStatic
    fun checkShow(activity: Activity?, permission: String?): Boolean {
        if (activity == null || permission.isNullOrEmpty()) return false
        // This is also false before the first request, so on its own it can't tell that case from
        // "don't ask again".
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }
}

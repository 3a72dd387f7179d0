/*
 * Activity extensions: one checks whether a single permission is granted; the other requests
 * several at once, with results returned under requestCode, which defaults to 0.
 */
package app.common.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

fun Activity.checkPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) ==
        PackageManager.PERMISSION_GRANTED
}

fun Activity.requestPermission(
    permission: Array<out String>,
    requestCode: Int = 0
) {
    ActivityCompat.requestPermissions(
        this,
        permission,
        requestCode
    )
}

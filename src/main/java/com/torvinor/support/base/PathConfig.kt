/*
 * Chooses the font download root, preferring the app-specific external files directory over
 * internal storage. It also makes sure the sdk/font subfolder exists.
 */
package com.torvinor.support.base

import android.content.Context
import java.io.File

fun getFontDownloadPath(context: Context): String {
    if (context.getExternalFilesDir("") == null) {
        return context.filesDir.absolutePath
    }
    return context.getExternalFilesDir("")!!.absolutePath
}

fun getFontParentPath(context: Context): String {
    val cacheFile =
        File(getFontDownloadPath(context) + File.separator + "sdk" + File.separator + "font/")
    if (!cacheFile.exists()) cacheFile.mkdirs()
    // The trailing separator lets callers append a file name directly.
    return cacheFile.absolutePath + File.separator
}

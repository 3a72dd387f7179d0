package app.cloud.game.storage

import android.content.Context
import java.io.File

/**
 * The app's cache of downloaded files (the home screen's background images, named by their MD5), in the
 * app's files folder.
 */
object FileCache {
    private const val DIR = "file_cache"

    /** The cache file of this name; its folder exists, the file itself may not yet. */
    @JvmStatic
    fun getFile(context: Context, name: String): File {
        val dir = File(context.filesDir, DIR)
        // Created on demand, so callers can write the returned file straight away.
        if (!dir.exists()) dir.mkdirs()
        return File(dir, name)
    }
}

package utils

import android.content.Context
import java.io.File

/**
 * The small key/value files the game keeps on the device through cloud_set_data / cloud_get_data,
 * one file per key under the app's files directory.
 */
object FileStore {
    private const val DIR = "cloud_game_data"

    private fun fileOf(context: Context, key: String) = File(File(context.filesDir, DIR), key)

    @JvmStatic
    fun save(context: Context, key: String, data: ByteArray) {
        val file = fileOf(context, key)
        // The directory is made on the first save; writeBytes replaces any earlier data of the
        // key.
        file.parentFile?.mkdirs()
        file.writeBytes(data)
    }

    /** Hands the key's bytes to the callback; a key never saved reads as no bytes. */
    @JvmStatic
    fun read(context: Context, key: String, callback: (ByteArray) -> Unit) {
        val file = fileOf(context, key)
        // A directory or an absent file reads as an empty array, not an error.
        callback(if (file.isFile) file.readBytes() else ByteArray(0))
    }
}

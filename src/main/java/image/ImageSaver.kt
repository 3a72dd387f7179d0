/*
 * Gathers the base64 parts of each named image in a map shared by every caller of the single
 * instance. Once a name holds as many distinct parts as its total, it decodes their text, joined
 * in part order, and writes the bytes into the device's pictures through MediaStore. The listener
 * hears of the start, the decode result and the save result, with times counted from the first
 * part.
 */
package image

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64

/**
 * Saves a picture the game sends in base64 parts (cloud_transmit_data) into the device's gallery:
 * the parts of one name are gathered until all of them are in, then decoded and stored as one
 * image.
 */
class ImageSaver private constructor() {

    interface ImageSaveListener {
        fun onStart(fileName: String)
        fun onDownloadEnd(isSuccess: Boolean, fileName: String, waitTime: Long)
        fun onFinish(isSuccess: Boolean, fileName: String, waitTime: Long)
    }

    /**
     * Parts stay sorted by index, so they join in order whatever order they arrive in: parts 2, 0,
     * 1 join as 0, 1, 2.
     */
    private class Pending(val startTime: Long, val parts: MutableMap<Int, String> = sortedMapOf())

    private val pending = mutableMapOf<String, Pending>()

    @Synchronized
    fun saveImage(context: Context, name: String, data: String, part: Int, total: Int, listener: ImageSaveListener) {
        /**
         * onStart runs only for the first part of a name, and its time starts the clock for both
         * later waits.
         */
        val image = pending.getOrPut(name) {
            listener.onStart(name)
            Pending(System.currentTimeMillis())
        }
        image.parts[part] = data
        /**
         * A repeated index replaces the earlier text and does not count twice; with total 3, the
         * third distinct index ends the wait.
         */
        if (image.parts.size < total) return
        /**
         * Removed before decoding, so a later part under the same name starts a new image.
         */
        pending.remove(name)
        /**
         * Text that is not valid base64 gives null: both listener calls then report failure, and
         * nothing is written.
         */
        val bytes = try {
            Base64.decode(image.parts.values.joinToString(""), Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            null
        }
        listener.onDownloadEnd(bytes != null, name, System.currentTimeMillis() - image.startTime)
        val saved = bytes != null && writeToGallery(context, name, bytes)
        listener.onFinish(saved, name, System.currentTimeMillis() - image.startTime)
    }

    private fun writeToGallery(context: Context, name: String, bytes: ByteArray): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            // A name ending in .jpg, in any letter case, is stored as JPEG, any other as PNG.
            put(MediaStore.Images.Media.MIME_TYPE, if (name.endsWith(".jpg", true)) "image/jpeg" else "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        return try {
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            // False when the resolver gives no entry or no stream, or when writing throws.
            context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) } != null
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        @JvmField
        val instance = ImageSaver()
    }
}

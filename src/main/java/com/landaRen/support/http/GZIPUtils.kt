package com.landaRen.support.http

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

object GZIPUtils {
    /**
     * Gunzips a response body; null or data that is not gzip gives null.
     */
    fun uncompress(bytes: ByteArray?): ByteArray? {
        if (bytes == null || bytes.isEmpty()) return null
        return try {
            GZIPInputStream(ByteArrayInputStream(bytes)).use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
    }
}

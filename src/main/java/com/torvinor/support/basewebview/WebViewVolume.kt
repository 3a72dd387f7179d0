package com.torvinor.support.basewebview

import org.json.JSONObject

/** The volume (0..100, 100 at start) that the SDK's web pages read through the get-volume bridge. */
object WebViewVolume {
    /**
     * Volatile, so a value set on one thread is seen by a bridge read on another.
     */
    @Volatile
    private var volume = 100

    @JvmStatic
    fun setWebViewVolume(value: Int) {
        // Clamped to the range: 150 gives 100 and -5 gives 0.
        volume = value.coerceIn(0, 100)
    }

    /** From the game's call parameters: {"volume": n} or the number itself; anything else leaves it as it is. */
    @JvmStatic
    fun setWebViewVolume(params: String?) {
        val text = params?.trim().orEmpty()
        if (text.isEmpty()) return
        // "70" and {"volume":70} both give 70. JSON without "volume" keeps the current value, and
        // invalid text changes nothing.
        val value = text.toIntOrNull() ?: try {
            JSONObject(text).optInt("volume", volume)
        } catch (e: Exception) {
            return
        }
        setWebViewVolume(value)
    }

    @JvmStatic
    fun getWebViewVolume(): Int = volume
}

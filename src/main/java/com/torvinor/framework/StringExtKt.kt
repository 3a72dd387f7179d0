/*
 * Converts a nullable string to Int, giving defaultValue (0 unless passed) for null, empty or
 * unparsable input.
 */
package com.torvinor.framework

import android.text.TextUtils

fun String?.toIntSafely(defaultValue: Int = 0): Int {
    return if (TextUtils.isEmpty(this)) {
        defaultValue
    } else {
        try {
            this!!.toInt()
        } catch (e: Exception) {
            defaultValue
        }
    }
}

/*
 * Keeps one verify-result callback that emitVerifyResult forwards to, and builds two strings from
 * fixed int tables by decoding each element into a character. The callback must be registered
 * through addObserver before results are emitted, or they are dropped.
 */
package com.landaren.damocles

import kotlin.math.ln
import kotlin.math.pow

object AManager {
    /**
     * Only one observer is held, and each addObserver call replaces the previous one.
     */
    private var mVerifyObserver: ((Boolean) -> Unit)? = null

    fun addObserver(observer: (Boolean) -> Unit) {
        mVerifyObserver = observer
    }

    fun emitVerifyResult(result: Boolean) {
        // Does nothing when no observer has been registered.
        mVerifyObserver?.invoke(result)
    }

    // Decodes each value: negatives up to -3^6 are powers of three holding a digit,
    // other negatives are bit-inverted chars, positives are (char - 48) * 3.
    fun k2(): String {
        val builder = StringBuilder()
        val arr = intArrayOf(
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
        )
        // Example: -2187 is -3^7, so the log ratio is 7, and 7 minus 6 plus 48 gives 49. -66
        // inverts to 65. 52 gives 52/3 = 17 plus 48 = 65, because integer division drops the
        // remainder.
        arr.map {
            if (it < 0) {
                // Values from -1 to -728 take the inversion branch, which yields 0 through 727.
                if (-it >= 3.0.pow(6)) {
                    (ln(-it.toDouble()) / ln(3.0) - 6 + 48).toInt()
                } else {
                    (it.inv())
                }
            } else {
                (it / 3 + 48)
            }
        }.map {
            // The second map is used only for its side effect of appending each code as a char.
            builder.append(it.toChar())
        }
        return builder.toString()
    }

    // Same encoding as k2().
    fun lk2(): String {
        val builder = StringBuilder()
        val arr = intArrayOf(
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
        )
        arr.map {
            if (it < 0) {
                if (-it >= 3.0.pow(6)) {
                    (ln(-it.toDouble()) / ln(3.0) - 6 + 48).toInt()
                } else {
                    (it.inv())
                }
            } else {
                (it / 3 + 48)
            }
        }.map {
            builder.append(it.toChar())
        }
        return builder.toString()
    }
}

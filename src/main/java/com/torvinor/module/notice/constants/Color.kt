/*
 * Holds opaque ARGB colour values as Long constants.
 */
package com.torvinor.module.notice.constants

object Color {
    const val WHITE = 0xFFFFFFFF
    const val WHITE_89888B = 0xFF89888B
}

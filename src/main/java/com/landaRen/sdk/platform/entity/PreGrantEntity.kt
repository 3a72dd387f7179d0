/*
 * Exposes one read-only ticket string, initialised to an empty string.
 */
package com.landaRen.sdk.platform.entity

class PreGrantEntity {
    val ticket: String = ""
}

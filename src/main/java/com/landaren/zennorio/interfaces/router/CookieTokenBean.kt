/*
 * Holds a uid paired with its cookie token, both kept as strings.
 */
package com.landaren.zennorio.interfaces.router

import androidx.annotation.Keep

@Keep
data class CookieTokenBean(val uid: String, val cookie_token: String)

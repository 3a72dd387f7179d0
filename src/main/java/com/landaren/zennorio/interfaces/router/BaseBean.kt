/*
 * Wraps a typed payload together with a numeric return code and a message.
 */
package com.landaren.zennorio.interfaces.router

import androidx.annotation.Keep

@Keep
data class BaseBean<T>(val retcode: Int, val message: String, val data: T)

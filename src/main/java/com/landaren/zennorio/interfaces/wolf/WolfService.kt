/*
 * Declares a contract for implementations that supply an OkHttp Interceptor on request.
 */
package com.landaren.zennorio.interfaces.wolf

import androidx.annotation.Keep
import okhttp3.Interceptor

@Keep
interface WolfService {

    fun getNetInterceptor(): Interceptor
}

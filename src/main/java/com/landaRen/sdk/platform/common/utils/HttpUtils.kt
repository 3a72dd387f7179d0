/*
 * Forwards POSTs to OkhttpHelper, always adding a map holding mdk = "true" and passing false as
 * the last argument.
 */
package com.landaRen.sdk.platform.common.utils

import com.landaRen.support.http.Callback
import com.landaRen.support.http.OkhttpHelper

object HttpUtils {

  fun <T> post(
    url: String,
    param: Map<String, Any>,
    callback: Callback<T>
  ) {
    OkhttpHelper.post(url, param, mutableMapOf("mdk" to "true"), callback, false)
  }


}

/*
 * Builds a JSON request body from a parameter map. Every overload ends in the three-argument
 * complete, which adds game_key, adds a sign from Tools.sign over the map and appKey when asked,
 * then merges ext entries and serializes the map with GsonUtils.
 */
package com.landaRen.sdk.platform.common.utils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools

class HttpCompleteUtils {

  companion object {
    fun completeSign(
      params: MutableMap<String, *>,
      ext: Map<String, Any?>
    ): RequestBody {
      return complete(params, ext, true)
    }

    fun completeNotSign(
      params: MutableMap<String, *>
    ): RequestBody {
      return complete(params, false)
    }

    fun completeSign(
      params: MutableMap<String, *>
    ): RequestBody {
      return complete(params, true)

    }

    fun complete(
      params: MutableMap<String, *>,
      needSign: Boolean
    ): RequestBody {
      return complete(params, null, needSign)
    }


    fun complete(
      params: MutableMap<String, *>,
      ext: Map<String, Any?>?,
      needSign: Boolean
    ): RequestBody {
      // The cast returns the same map object, so game_key, sign and ext entries are also written
      // into the caller's map.
      @Suppress("UNCHECKED_CAST") val params = params as MutableMap<String, Any?>
      params["game_key"] = MDKConfig.getInstance().gameConfig.gameKey
      if (needSign) {
        // Signing runs before ext is merged, so ext entries are not covered by the sign, and an
        // ext key named sign or game_key overwrites that value.
        val sign = Tools.sign(params, MDKConfig.getInstance().gameConfig.appKey)
        params["sign"] = sign
      }
      ext?.apply {
        for ((key, value) in ext) {
          params[key] = value
        }
      }
      return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
          GsonUtils.toString(params))
    }

  }
}

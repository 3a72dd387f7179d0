/*
 * Holds the parameters of a dispatch request, and builds its sign field when the object is
 * constructed from nine of those parameters and the session's sign key. Because copy() reuses the
 * current sign, changing any signed field also requires a new sign.
 */
package com.landaren.zennorio.bean

import app.zennorio.report.LoginSession
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.BuildConfig
import config.CloudGameConfig

/**
 * The hint, region_ids, net_state, sid, queue_type and using_new_cmd_line fields are not signed.
 * If signNew returns null, sign is an empty string.
 */
data class PassDispatchRequestBody(
    val bit_rate: Int,
    val biz_key: String,
    val cmd_line: String,
    val codec_type: Int,
    val env: String,
    val ext_data: String = "",
    val fps: Int,
    val hint: PassDispatchHint? = null,
    val node_id: String,
    val region_ids: List<String>,
    val resolution: String,
    val net_state: Int,
    val sid: String = "",

    /**
     * 参数签名
     */
    val sign: String = (Tools.signNew(mapOf(
        "bit_rate" to bit_rate,
        "biz_key" to biz_key,
        "cmd_line" to cmd_line,
        "codec_type" to codec_type,
        "env" to env,
        "ext_data" to ext_data,
        "fps" to fps,
        "node_id" to node_id,
        "resolution" to resolution
    ), LoginSession.signKey)) ?: "",

    // Debug builds may switch back to the old command line.
    val using_new_cmd_line: Boolean = !(BuildConfig.DEBUG_MODE && CloudGameConfig.useOldCmdLine()),
    val queue_type: String = "",
) {
    companion object {
        /**
         * Makes m__m a static field of PassDispatchRequestBody for Java callers, with no getter or
         * setter.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

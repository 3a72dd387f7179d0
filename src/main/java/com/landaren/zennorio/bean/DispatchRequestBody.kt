/*
 * Holds the parameters of a dispatch request, including a sign value that is computed at
 * construction by passing most of the fields and LoginSession.signKey to Tools.signNew.
 */
package com.landaren.zennorio.bean

import com.landaRen.support.utils.Tools
import app.zennorio.report.LoginSession

/**
 * Because sign is a constructor default, it is computed once, and copy() keeps the old sign even
 * when signed fields change unless sign is passed explicitly. If signNew returns null, sign
 * becomes an empty string.
 */
data class DispatchRequestBody(
    val bit_rate: Int,
    val biz_key: String,
    val cmd_line: String,
    val codec_type: Int,
    val fps: Int,
    val node: String,
    val node_name: String,
    val resolution: String,
    val obrevo_biz_data: String,
    val obrevo_env: String,
    val obrevo_ext_data: String,
    val test_server: ObrevoDispatchServer,
    val net_state: Int,
    val sci_x: Int,
    val sci_y: Int,
    val speed_client_type: String,
    // Defaults to a signature over the request fields; node_name, test_server, net_state and sci_x/sci_y are not signed
    val sign: String = Tools.signNew(
        mapOf(
            "bit_rate" to bit_rate,
            "biz_key" to biz_key,
            "cmd_line" to cmd_line,
            "codec_type" to codec_type,
            "fps" to fps,
            "node" to node,
            "resolution" to resolution,
            "obrevo_biz_data" to obrevo_biz_data,
            "obrevo_ext_data" to obrevo_ext_data,
            "obrevo_env" to obrevo_env,
            "speed_client_type" to speed_client_type
        ),
        LoginSession.signKey
    ) ?: "",
)

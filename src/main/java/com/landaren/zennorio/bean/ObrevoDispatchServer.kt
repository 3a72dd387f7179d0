/*
 * Carries one server's ip and port plus adapter_path, game_path and game_id values.
 */
package com.landaren.zennorio.bean

data class ObrevoDispatchServer(
    val ip: String,
    val port: Int,
    val adapter_path: String,
    val game_path: String,
    val game_id: String
)

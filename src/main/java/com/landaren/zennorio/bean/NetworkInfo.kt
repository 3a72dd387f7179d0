package com.landaren.zennorio.bean

/**
 * zennorio
 * com.landaren.zennorio.bean
 * 网络连接信息
 */
data class NetworkInfo(
    val ping_result: Long,
    val bandwidth: Double
)

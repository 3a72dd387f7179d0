/*
 * Pairs a named node's network info with its minimum and recommended network requirements.
 */
package com.landaren.zennorio.bean

data class DispatchNetworkInfo(
    val node_info: NetworkInfo,
    val min_requirement: NetworkInfo,
    val recommend_requirement: NetworkInfo,
    val node_name: String
)

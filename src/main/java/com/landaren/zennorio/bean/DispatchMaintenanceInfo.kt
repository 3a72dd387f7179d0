package com.landaren.zennorio.bean

/**
 * Maintenance notice of a dispatch or status answer; callers treat an empty title or content as no notice.
 */
data class DispatchMaintenanceInfo(
    val title: String? = null,
    val content: String? = null,
)

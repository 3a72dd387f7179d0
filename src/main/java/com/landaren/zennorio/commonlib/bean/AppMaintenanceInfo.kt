package com.landaren.zennorio.commonlib.bean

/**
 * Title and text of the maintenance notice.
 */
data class AppMaintenanceInfo(val title: String?, val content: String?)

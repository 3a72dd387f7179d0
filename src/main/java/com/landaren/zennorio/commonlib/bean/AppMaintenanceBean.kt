package com.landaren.zennorio.commonlib.bean

/**
 * Global maintenance state: info is present while the app is under maintenance.
 */
data class AppMaintenanceBean(val info: AppMaintenanceInfo?)

/*
 * Fetches the Firebase app instance ID within a caller-given timeout; the result may be null.
 */
package com.landaren.combo.interf

/**
 * 广告归因内部接口
 */
interface IAdReportInternal: IComboModuleInterfaceRoot {
    fun getFirebaseAppInstanceId(timeout: Long): String?
}

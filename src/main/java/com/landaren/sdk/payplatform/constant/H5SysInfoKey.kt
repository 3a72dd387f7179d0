/*
 * Key strings for device fields: OS version, model, name, id and fingerprint, plus a sys_info key.
 */
package com.landaren.sdk.payplatform.constant

/**
 * 手机的一些基本信息
 */
object H5SysInfoKey {

    const val SYS_VERSION = "sys_version"

    const val DEVICE_MODEL = "device_model"

    const val DEVICE_NAME = "device_name"

    const val DEVICE_ID = "device_id"

    const val DEVICE_FP = "device_fp"

    const val SYS_INFO = "sys_info"
}

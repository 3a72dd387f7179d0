/*
 * Holds optional device details for a tracking upload; the screen values start at zero and every
 * other field starts as null. @Keep stops shrinkers from removing or renaming the fields, so
 * name-based JSON keeps working.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class DeviceInfo {
    /** (选填)屏幕宽度 **/
    var sciX: Int = 0
    /** (选填)屏幕尺寸 **/
    var sciY: Int = 0
    /** (选填)设备型号 **/
    var deviceModel: String? = null
    /** (选填)设备名称 **/
    var deviceName: String? = null
    /** (选填)系统语言 **/
    var systemInfo: String? = null
    /** (选填)操作系统 **/
    var platform: String? = null
    /** (选填)渠道来源 **/
    var cps: String? = null
    /** (选填)注册渠道来源 **/
    var registerCPS: String? = null
    /** (选填)运营商 **/
    var isp: String? = null
    /** (选填)IP **/
    var ip: String? = null
    /** (选填)设备ID **/
    var deviceId: String? = null
    var bundleId: String? = null
}

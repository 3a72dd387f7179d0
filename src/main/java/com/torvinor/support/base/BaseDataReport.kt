/*
 * Builds a flat snapshot of device, network, environment and app details, keyed by fixed string
 * names, for reporting. A single shared instance is obtained through getInstance. Each call to
 * getBaseData queries DeviceUtils and ApkUtils again and returns a new map. The keys live in the
 * nested ConstantKey companion, so callers can read entries from the returned map by name.
 */
package com.torvinor.support.base

import android.content.Context
import com.torvinor.support.base.utils.ApkUtils
import com.torvinor.support.base.utils.DeviceUtils

class BaseDataReport {

    /**
     * Returns a new mutable HashMap on each call, so callers may add or remove entries without
     * affecting later reports. Values are typed Any? because the helpers return mixed types.
     * Entries are inserted in argument order, so a repeated key would keep only its last value.
     * KEY_OS always holds the literal Android, while KEY_ANDROID_API_LEVEL and KEY_OS_VERSION both
     * carry the same apiLevel value.
     */
    fun getBaseData(context: Context) = hashMapOf<String, Any?>(
        ConstantKey.KEY_RESOLUTION_X to DeviceUtils.getScreenResolutionX(context),
        ConstantKey.KEY_RESOLUTION_Y to DeviceUtils.getScreenResolutionY(context),
        ConstantKey.KEY_PHONE_CHIP_INFO to DeviceUtils.getCpuModel(),
        ConstantKey.KEY_WMAC to DeviceUtils.getMacAddress(),
        ConstantKey.KEY_BATTERY_STATUS to DeviceUtils.getBatteryPercentPowerRemaining(context),
        ConstantKey.KEY_CHARGE_STATUS to DeviceUtils.getBatteryChargingStatus(context),
        ConstantKey.KEY_TOTAL_TIME to DeviceUtils.boot2NowTime,
        ConstantKey.KEY_SCREEN_BRIGHTNESS to DeviceUtils.getBrightness(context),
        ConstantKey.KEY_ANDROID_ID to DeviceUtils.getAndroidID(context),
        ConstantKey.KEY_RAM_CAPACITY to DeviceUtils.getTotalRamSpace(context),
        ConstantKey.KEY_RAM_REMAIN to DeviceUtils.getRamSpaceRemaining(context),
        ConstantKey.KEY_VOLUME to DeviceUtils.getVolumePercent(context),
        ConstantKey.KEY_OS_FONT_SCALE to DeviceUtils.getFontScalePercent(context),
        ConstantKey.KEY_PACKAGE to ApkUtils.getPackageName(context),
        ConstantKey.KEY_PROJECT_NAME to ApkUtils.getAppName(context),
        ConstantKey.KEY_APP_USE_LOCAL_DAYS to DeviceUtils.getUsingDay(context),
        ConstantKey.KEY_NETWORK_TYPE to DeviceUtils.getNetworkType(context),
        ConstantKey.KEY_MOBILE_OPERATORS to DeviceUtils.getOperatorType(context),
        ConstantKey.KEY_ANDROID_API_LEVEL to DeviceUtils.apiLevel,
        ConstantKey.KEY_IS_ROOT to DeviceUtils.isRooted(context),
        ConstantKey.KEY_DEBUG_STATUS to DeviceUtils.hasOpenDebugMode(context),
        ConstantKey.KEY_PROXY_STATUS to DeviceUtils.isProxy(),
        ConstantKey.KEY_EMULATOR_STATUS to DeviceUtils.isEmulator(context),
        ConstantKey.KEY_XPOSED_STATUS to DeviceUtils.hasOpenXposed(),
        ConstantKey.KEY_PHONE_BRAND to DeviceUtils.deviceBrand,
        ConstantKey.KEY_PHONE_MANUFACTURER to DeviceUtils.deviceManufacturer,
        ConstantKey.KEY_DEVICE_MODEL to DeviceUtils.deviceProduct,
        ConstantKey.KEY_OS to "Android",
        ConstantKey.KEY_OS_VERSION to DeviceUtils.apiLevel,
        ConstantKey.KEY_VERSION_CODE to ApkUtils.getVersionCode(context),
        ConstantKey.KEY_ORIGIN_VERSION_NAME to ApkUtils.getVersionName(context))

    /**
     * Key names shared between the report map and whatever reads it; changing a value renames that
     * field in every report built afterwards.
     */
    class ConstantKey {
        companion object {
            const val KEY_RESOLUTION_X = "resolution_x"
            const val KEY_RESOLUTION_Y = "resolution_y"
            const val KEY_PHONE_CHIP_INFO = "phone_chip_info"
            const val KEY_WMAC = "wmac"
            const val KEY_ROM_CAPACITY = "rom_capacity"
            const val KEY_ROM_REMAIN = "rom_remain"
            const val KEY_BATTERY_STATUS = "battery_status"
            const val KEY_CHARGE_STATUS = "charge_status"
            const val KEY_TOTAL_TIME = "total_time"
            const val KEY_SCREEN_BRIGHTNESS = "screen_brightness"
            const val KEY_ANDROID_ID = "android_id"
            const val KEY_RAM_CAPACITY = "ram_capacity"
            const val KEY_RAM_REMAIN = "ram_remain"
            const val KEY_VOLUME = "volume"
            const val KEY_OS_FONT_SCALE = "os_font_scale"
            const val KEY_PACKAGE = "package"
            const val KEY_PROJECT_NAME = "project_name"
            const val KEY_APP_USE_LOCAL_DAYS = "app_use_local_days"
            const val KEY_NETWORK_TYPE = "network_type"
            const val KEY_MOBILE_OPERATORS = "mobile_operators"
            const val KEY_ANDROID_API_LEVEL = "android_api_level"
            const val KEY_IS_ROOT = "is_root"
            const val KEY_DEBUG_STATUS = "debug_status"//hasOpenDebugMode
            const val KEY_PROXY_STATUS = "proxy_status"
            const val KEY_EMULATOR_STATUS = "emulator_status"
            const val KEY_XPOSED_STATUS = "xposed_status"
            const val KEY_PHONE_BRAND = "phone_brand"
            const val KEY_PHONE_MANUFACTURER = "phone_manufacturer"
            const val KEY_DEVICE_MODEL = "device_model"
            const val KEY_OS = "os"
            const val KEY_OS_VERSION = "os_version"
            const val KEY_VERSION_CODE = "version_code"
            const val KEY_ORIGIN_VERSION_NAME = "origin_version_name"
        }
    }

    companion object {

        /**
         * Volatile makes a write by one thread visible to other threads reading outside the lock,
         * which the double-checked getInstance relies on.
         */
        @Volatile
        var INSTANCE: BaseDataReport? = null

        /**
         * Double-checked creation: the fast path returns an existing instance without locking, and
         * the second check inside synchronized stops two racing threads from each building their
         * own.
         */
        fun getInstance(): BaseDataReport {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BaseDataReport().also { INSTANCE = it }
            }
        }
    }
}

/*
 * Reads the combo_sdk_area string resource from the host package and maps that area code to a
 * default config environment number.
 */
package com.landaren.combo.utils

import android.content.Context

/**
 * @Description 根据区服获取默认环境配置
 */
object PackageAreaEnvUtils {
    // 国内服
    const val PACKAGE_AREA_CN = "cn"

    // 海外服
    const val PACKAGE_AREA_OS = "os"

    // 默认国内环境
    const val DEFAULT_CN_ENV = 0

    // 默认海外环境
    const val DEFAULT_OS_ENV = 2

    /**
     * 获取包信息
     */
    fun getPackageArea(context: Context): String? {
        return try {
            // The resource is looked up by name at runtime. If it is absent, the id is 0,
            // getString throws, and the method returns null.
            val area = context.resources.getIdentifier(
                "combo_sdk_area",
                "string",
                context.packageName.toString()
            )
            context.resources.getString(area)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取渠道服默认的配置环境
     */
    fun getDefaultConfigEnv(context: Context): Int {

        val packageArea = getPackageArea(context)
        // Any value other than cn, including null, falls back to the overseas default of 2.
        return when(packageArea){
            PACKAGE_AREA_CN -> DEFAULT_CN_ENV
            PACKAGE_AREA_OS -> DEFAULT_OS_ENV
            else -> DEFAULT_OS_ENV
        }

    }
}

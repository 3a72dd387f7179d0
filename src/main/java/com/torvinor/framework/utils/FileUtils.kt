/*
 * Builds the channel's module table from a JSON asset. parseConfig turns the asset's array into
 * ChannelConfigEntity records, and parseChannelConfig loads each record's class through
 * ClassUtils.classLoading, keys the instance by module name and hands it the context and its
 * params.
 */
package com.torvinor.framework.utils

import android.content.Context

import com.torvinor.framework.base.BaseModule
import com.torvinor.framework.entity.ChannelConfigEntity
import com.torvinor.support.base.KibanaDataReport
import com.landaRen.support.utils.Tools

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException

object FileUtils {
    private fun parseConfig(context: Context, configPath: String): MutableList<ChannelConfigEntity>? {
        if (!Tools.isAssetsExits(context, configPath)) {
            return null
        }
        // assets.open throws IOException if the asset cannot be read; it is caught in
        // parseChannelConfig, not here.
        val inputStream = context.assets.open(configPath)
        val jsonString = Tools.readByIs(inputStream)
        ComboLog.d("channel config --> $jsonString")
        val list = ArrayList<ChannelConfigEntity>()
        try {
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val configEntity = ChannelConfigEntity()
                configEntity.moduleName = jsonObject.optString("module_name")
                configEntity.modulePath = jsonObject.optString("jar_name")
                // params may be any JSON value and is kept as its JSON text, e.g. {"a":1} becomes
                // the string {"a":1}; a missing key gives null.
                configEntity.extParams = jsonObject.opt("params")?.toString()
                list.add(configEntity)
            }
        } catch (e: JSONException) {
            // On a malformed array or a non-object element, the entries parsed before it are still
            // returned.
            ComboLog.e("load config , json exception", e)
        }
        ComboLog.d("parse entity --> $list")
        return list;
    }

    /**
     * 解析渠道配置文件
     * @param context 上下文
     */
    fun parseChannelConfig(context: Context): MutableMap<String, BaseModule>? {
        val result = mutableMapOf<String, BaseModule>()
        try {
            val configList = parseConfig(context, "channel_config_v1.5.json")
            // A null list from a missing asset leaves result empty rather than null; null is
            // returned only after an IOException.
            configList?.forEach { configService ->
                val loadService = ClassUtils.classLoading<BaseModule?>(
                    configService.modulePath,
                    true
                )
                if (loadService != null) {
                    // A repeated module name replaces the earlier instance in the map, though the
                    // earlier one has already been attached.
                    result[configService.moduleName] = loadService
                    loadService.attachBaseContext(context, configService.extParams)
                }
            }
            ComboLog.d("parse config result --> $result")
        } catch (e: IOException) {
            ComboLog.d("parse channel config error", e)
            val extInfo = hashMapOf<String, Any?>()
            extInfo["module_name"] = "framework"
            extInfo["msg"] = "parse channel config error ,$e"
            KibanaDataReport.getInstance().report(extInfo)
            return null
        }
        return result
    }
}

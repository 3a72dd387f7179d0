/*
 * Gathers helpers for the notice module: it keeps the announcement address and a per-day set of
 * strings in preferences, reads region, level, role id and localized text from the "login" module
 * through FrameworkHandler, and rewrites URL query strings. getTodaySet and updateTodaySet form a
 * read-modify-write pair keyed by today's yyyyMMdd string, so the stored set only counts for the
 * current day. appendCommonQuery builds region and app details and hands them to
 * replaceOrAddQuery, which merges them into an existing query.
 */
package com.torvinor.module.notice.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date

object NoticeUtils {

    /**
     * 日期格式(yyyyMMdd)
     */
    @SuppressLint("SimpleDateFormat")
    private val dataFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")

    /**
     * 公告地址的存储key
     */
    const val ANNOUNCE_URL : String = "announce_url"

    /**
     * 获取本地保存的公告地址
     * @param context [Context]
     */
    fun getAnnounceUrl(context: Context?): String? {
        // Reads the value written by saveAnnounceUrl under the same ANNOUNCE_URL key.
        return PreferenceTools.getString(context, ANNOUNCE_URL)
    }

    /**
     * 保存公告地址
     * @param context [Context]
     * @param url url
     */
    fun saveAnnounceUrl(context: Context?, url: String?) {
        PreferenceTools.saveString(context, ANNOUNCE_URL, url)
    }

    /**
     * 展示toast
     * @param key 字段key
     */
    fun showToast(key: String?) {
        // The key is resolved to text by the login module through getString before it is shown on
        // the SDK's current activity.
        ToastUtils.show(SDKConfig.getInstance().activity, getString(key))
    }

    /**
     * 获取string文本
     */
    fun getString(key: String?): String? {
        return FrameworkHandler.instance.moduleCallReturn("login", "get_string", key)
    }

    /**
     * 获取地区
     */
    val region: String? get() {
        // Not cached: each read of region, level or uid makes a new module call, so values can
        // differ between reads.
        return FrameworkHandler.instance.moduleCallReturn("login", "get_region")
    }

    /**
     * 获取游戏等级
     */
    val level: String? get() {
        return FrameworkHandler.instance.moduleCallReturn("login", "get_level")
    }

    /**
     * 获取角色id
     */
    val uid: String? get() {
        return FrameworkHandler.instance.moduleCallReturn("login", "get_role_id")
    }

    /**
     * 获取展示用的key值
     */
    fun getPicShowValue(id: Int): String {
        // Joins role id, region and id with underscores, e.g. uid 1001, region eu and id 7 give
        // 1001_eu_7; a null uid or region appears as the text null.
        var value = uid + "_" + region + "_" + id
        return value
    }

    /**
     * 保存信息
     * @param context [Context]
     * @param data 需要保存的信息
     */
    fun updateTodaySet(context: Context, data: Set<String>) {
        // Writes a map with a single entry, today's date to data, replacing whatever was stored,
        // so entries for earlier days are discarded.
        PreferenceTools.saveString(context,
                "combo_sdk_pic_notice_no_interruptions",
                "no_interruptions",
                GsonUtils.toString(
                        mapOf<String, Set<String>>
                        (
                                (dataFormat.format(Date()).toString() to data)
                        )
                ))
    }

    /**
     * 获取今天信息
     * @param context [Context]
     */
    fun getTodaySet(context: Context): MutableSet<String> {
        val map =
                GsonUtils.toMaps<List<String>>(
                        PreferenceTools.getString(context,
                                "combo_sdk_pic_notice_no_interruptions",
                                "no_interruptions"
                        )
                )

        // A null or empty stored map yields a fresh empty set.
        if (map == null || map.isEmpty()) return mutableSetOf()

        val list = map[dataFormat.format(Date()).toString()]

        // If the stored entry belongs to another day the lookup misses and an empty set is
        // returned, so the set starts over each day.
        return list?.toMutableSet() ?: mutableSetOf()
    }

    /**
     * 删除最后一位
     * @param url
     */
    fun removeLastChar(url: String?): String? {
        // Only one trailing question mark is removed: a/b?? becomes a/b?; null passes through as
        // null.
        return if (url != null && url.endsWith("?"))
            url.substring(0, url.length - 1)
        else url;
    }

    /**
     * 获取uri中携带的参数
     * @param uri [String]目标
     * @param key [String]索引
     */
    fun getUriQuery(uri: String?, key: String?): String? {
        if (TextUtils.isEmpty(uri)) {
            // A null or empty uri gives an empty string rather than null, while a missing
            // parameter on a non-empty uri gives null.
            return ""
        }
        return Uri.parse(uri).getQueryParameter(key)
    }

    /**
     * 新增或者替换条件参数
     */
    fun replaceOrAddQuery(uri: String?, params: MutableMap<String, String?>?): String? {
        if (TextUtils.isEmpty(uri)) {
            return ""
        }
        val oldUri = Uri.parse(uri)
        // The query is cleared and rebuilt so that replaced parameters keep their original
        // position.
        val uriBuilder = oldUri.buildUpon().clearQuery()
        // queryParameterNames holds each name once and getQueryParameter returns the first value,
        // so a=1&a=2 collapses to a=1.
        for (key in oldUri.queryParameterNames) {
            var value: String?
            if (params != null && params.containsKey(key)) {
                //参数中包含替换参数
                value = if (!TextUtils.isEmpty(params[key])) {
                    // An empty or null replacement keeps the old value instead of clearing the
                    // parameter.
                    params[key]
                } else {
                    oldUri.getQueryParameter(key)
                }
                // Matched keys are removed from the caller's map, so only new keys remain for the
                // second loop; the caller's map is changed by this call.
                params.remove(key)
            } else {
                value = oldUri.getQueryParameter(key)
            }
            uriBuilder.appendQueryParameter(key, value)
        }

        if (params != null) {
            for (entry in params.entries) {
                // New keys with empty or null values are skipped, e.g. x?a=1&b=2 with b=3, c=4,
                // d=null gives x?a=1&b=3&c=4.
                if (!TextUtils.isEmpty(entry.value)) {
                    uriBuilder.appendQueryParameter(entry.key, entry.value)
                }
            }
        }
        return uriBuilder.build().toString()
    }

    /**
     * 添加通用条件
     */
    fun appendCommonQuery(uri: String?): String? {
        val params: MutableMap<String, String?> = mutableMapOf<String, String?>()
        params["region"] = region
        params["bundle_id"] = SDKConfig.getInstance().activity.applicationInfo.packageName
        params["platform"] = "android"
        params["channel_id"] = SDKInfo.getChannelId().toString()
        // A null region is dropped by the emptiness check in replaceOrAddQuery, and these values
        // override parameters of the same name already in the uri.
        return replaceOrAddQuery(uri,params)
    }
}

/*
 * Declares the share module: share opens a panel for a JSON array of channel names and reports
 * back through IShareCallback with a code, message and optional key/value pairs.
 */
package com.landaren.combo.interf

import org.json.JSONArray

interface IShareModule : IComboModuleInterfaceRoot ,IGameLifecycle {

    object InvokeName {
        const val GET_USABLE_CHANNELS = "platforms"
        const val SHARE = "share"
    }

    interface IShareCallback {
        /**
         * code值为０的时候表示分享成功，其他值均为失败
         */
        fun onShareResult(code: Int, msg: String, vararg data: Pair<String, Any>)
    }

    /**
     * 展示分享面板，需要传入展示渠道，
     *
     * @param channel 展示渠道JSONARRAY数组格式，形如["ChannelName1","ChannelName2"]
     */
    fun share(channel: String?, shareCallback: IShareCallback?)

    /**
     * The default body returns the empty JSON array "[]", so a module that does not override it
     * reports no usable channels.
     */
    fun usableShareChannel(): String {
        return JSONArray().toString()
    }
}

/*
 * Opens the channel's personal-info web page for the signed-in user and logs each stage (call,
 * failed, succeed) to Kibana with the login trace id. A stored user with a non-empty openId and
 * token is required. Without one, it shows a toast, logs the failure, closes the view and returns.
 * Otherwise it builds the URL from a configured base plus query parameters and opens it.
 */
package com.landaren.combo.account

import com.torvinor.framework.trace.LifecycleIdHelper
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.user.PersonalInfoViewUtils
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.KibanaDataReport

object ChannelPersonlInfoUtils {

    /**
     * url and reason default to empty strings, so the call stage reports both fields as empty.
     */
    private fun h5logReport(stage: String, url: String = "", reason: String = "") {
        val map = hashMapOf<String, Any?>().apply {
            this["module"] = "web"
            this["function"] = "open_personal_info_channel"
            this["url"] = url
            this["stage"] = stage
            this["reason"] = reason
            this["login_trace_id"] = LifecycleIdHelper.getLoginLifecycleId()
        }
        KibanaDataReport.getInstance().report(map)
    }

    fun open() {
        h5logReport(stage = "call")
        val userData = SDKData.getInstance().userData
        // A null userData also fails this check, because both safe calls then yield null.
        if (userData?.openId.isNullOrEmpty() || userData?.token.isNullOrEmpty()) {
            ReplaceableUIManager.showToast(PlatformTools.getString("list_token_request_fail"))
            h5logReport(stage = "failed", reason = "no channel account")
            PersonalInfoViewUtils.onClose()
            return
        }

        val platform = PlatformTools.clientTypeStr(SDKInfo.getClientType())

        val info = SDKInfo
        // Parameters are appended straight onto the configured base with no separator, so that
        // base must already end where a query can begin. Values are not URL-encoded.
        val url = ConfigCenter.currentConfig().
        url("personalInfoListURL") +
                "lang=" + info.getCallerInfo().getLanguage() +
                "&game_biz=" + info.gameBiz() +
                "&game=" + info.game() +
                "&region=" + SDKData.getInstance().gameData.serverId +
                "&platform=" + platform +
                "&channel_id=" + info.getChannelId() +
                "&is_guest=0"

        PersonalInfoViewUtils.open(url)
        // Success is logged only after open returns.
        h5logReport(url = url, stage = "succeed")
    }
}

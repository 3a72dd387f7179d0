/*
 * Builds the base URL for notice requests from the SDK's domain prefix and environment, falling
 * back to the configured activity domain.
 */
package com.torvinor.module.notice.constants

import android.text.TextUtils
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.config.ConfigCenter

object NoticeH {
    // Without a domain prefix, notices are served from the activity domain
    const val GAME_PRO_CN = "https://%s-api.cn-service.example/common/"
    const val GAME_PRO_OS = "https://%s-api-os.os-service.example/common/"

    /**
     * The getter recomputes the URL on every read, so a later config or prefix change applies on
     * the next access.
     */
    val url: String get() {
        val config = ConfigCenter.currentConfig()
        return if (TextUtils.isEmpty(SDKInfo.domainPrefix())) {
            config.activityDomain
        } else when (SDKInfo.getEnvInfo().env) {
            0 -> String.format(GAME_PRO_CN, SDKInfo.domainPrefix())
            2 -> String.format(GAME_PRO_OS, SDKInfo.domainPrefix())
            19->{
                String.format(GAME_PRO_CN, SDKInfo.domainPrefix())
            }
            20 ->{
                String.format(GAME_PRO_OS, SDKInfo.domainPrefix())
            }
            else -> config.activityDomain
        }
    }
}

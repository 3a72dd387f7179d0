/*
 * Holds the API base address and four agreement page URL templates, and builds the request
 * headers. The templates start as defaults and setEnv replaces them from an environment config, so
 * setEnv must run before base or getAgreementUrl are used for another environment. getAgreementUrl
 * picks a template by agreement code and fills its four %s slots in order: app id, language,
 * channel id, biz. All of this is mutable state in one singleton, shared by every caller.
 */
package com.torvinor.module.ua.constants

import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.ua.UAContext
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.DeviceUtils
import com.torvinor.support.config.ConfigCenter
import com.torvinor.support.config.EnvConfig
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier
import java.net.URLEncoder

object UADomain {
    var base = "https://api-sdk.example/"
    var privateAgreement =
        "https://user.example#/about/privacyInGame?app_id=%s&lang=%s&channel_id=%s&biz=%s"
    var userAgreement =
        "https://user.example#/about/userAgreementInGame?app_id=%s&lang=%s&channel_id=%s&biz=%s"
    var minorsAgreement =
        "https://user.example#/about/teenagerAgreementInGame?app_id=%s&lang=%s&channel_id=%s&biz=%s"
    var thirdPrivacy =
        "https://user.example#/about/thirdPrivacyAgreementInGame?app_id=%s&lang=%s&channel_id=%s&biz=%s"

    /**
     * Rebuilt on every read, so each call returns a new map with the current device, language and
     * channel values, and a caller changing it does not affect others.
     */
    val headers: MutableMap<String, String>
        get() {
            val map: MutableMap<String, String> = HashMap()
            // One-argument URLEncoder.encode uses the platform default charset; client type,
            // device fingerprint and channel id are put in without encoding.
            map["x-rpc-device_id"] = URLEncoder.encode(SDKInfo.deviceId())
            map["x-rpc-sys_version"] = URLEncoder.encode(DeviceUtils.getDeviceVersion())
            map["x-rpc-device_model"] = URLEncoder.encode(DeviceUtils.getDeviceModel())
            map["x-rpc-device_name"] = URLEncoder.encode(
                DeviceUtils.getUserName(
                    SDKConfig.instance.activity
                )
            )
            map["x-rpc-client_type"] = SDKInfo.clientType.toString()
            map["x-rpc-device_fp"] = DeviceUniqueIdentifier.obtain()
            map["x-rpc-language"] = URLEncoder.encode(UAContext.language)
            map["x-rpc-channel_version"] = URLEncoder.encode(SDKInfo.channelVersion)
            map["x-rpc-channel_id"] = UAContext.getChannelId().toString()
            return map
        }

    /**
     * Overwrites base and all four templates; the config's userDomain gets "?type=sdk" before the
     * fragment, which the defaults lack.
     */
    fun setEnv(env: Int, gameBiz: String) {
        val config: EnvConfig = ConfigCenter.loadConfig(env, gameBiz)
        base = config.apiSDKDomain
        privateAgreement = (config.userDomain
                + "?type=sdk#/about/privacyInGame?app_id=%s&lang=%s&channel_id=%s&biz=%s")
        userAgreement = (config.userDomain
                + "?type=sdk#/about/userAgreementInGame?app_id=%s&lang=%s&channel_id=%s&biz=%s")
        minorsAgreement = (config.userDomain
                + "?type=sdk#/about/teenagerAgreementInGame?app_id=%s&lang=%s&channel_id=%s&biz=%s")
        thirdPrivacy = (config.userDomain
                + "?type=sdk#/about/thirdPrivacyAgreementInGame?app_id=%s&lang=%s&channel_id=%s&biz=%s")
    }

    fun getAgreementUrl(
        type: Int,
        appId: String,
        language: String,
        channelId: String,
        biz: String
    ): String {
        // Any unmatched code, such as MARKETING_AGREEMENT (3), falls back to the user agreement
        // template.
        var agreementType = userAgreement
        when (type) {
            AgreementType.USER_AGREEMENT -> agreementType = userAgreement
            AgreementType.PRIVATE_AGREEMENT -> agreementType = privateAgreement
            AgreementType.MINORS_AGREEMENT -> agreementType = minorsAgreement
            AgreementType.THIRD_PRIVACY -> agreementType = thirdPrivacy
        }
        // Example: type 2, appId "1", language "en", channel "1", biz "x" gives
        // ...privacyInGame?app_id=1&lang=en&channel_id=1&biz=x; the arguments are not URL-encoded
        // here.
        return String.format(
            agreementType,
            appId,
            language,
            channelId,
            biz
        )
    }
}

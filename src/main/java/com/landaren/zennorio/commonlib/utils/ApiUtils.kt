/*
 * Maps a logical API host category to a base URL string for the current environment. A caller
 * passes a HOST_TYPE to getHostUrl. That method first offers the call to the RuntimeDirector held
 * in m__m, and only when it does not redirect does it pick one of the constants below using the
 * integer from EnvConfig.getEnvCode(). Each listed environment code has its own table covering all
 * five host types, and any other code falls back to the last table.
 */
package com.landaren.zennorio.commonlib.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.zennorio.env.EnvConfig

object ApiUtils {
    /** The instance form some callers use. */
    @JvmStatic
    val instance: ApiUtils get() = this


    const val apiStaticUrl = "https://api-static.service.example/"
    const val webapiAccountUrl = "https://webapi.account.service.example/"
    const val apiTakumiUrl = "https://api-takumi.service.example/"

    const val hk4eApiUrl = "https://hk4e-api.service.example/"
    const val apiZennorioUrl = "https://api-zennorio.service.example/"
    const val ptsapiTakumiUrl = "https://ptsapi-takumi.service.example/"
    const val apiZennorioStaticUrl = "https://api-zennorio-static.service.example/"
    const val ptsWebapiAccountUrl = "https://pts-webapi.account.service.example/"
    const val ptsapiTakumiUrl2 = "https://ptsapi-takumi.service.example/"
    const val devapiStaticUrl = "https://devapi-static.service.example/"
    const val testAccountUrl = "https://test.account.service.example/"
    const val devapiTakumiUrl = "https://devapi-takumi.service.example/"
    const val devapiTakumiUrl2 = "https://devapi-takumi.service.example/"

    // hotfix redirect hook
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Built at compile time from devapiStaticUrl plus "takumi/", so it keeps the trailing slash
     * the other base URLs have and follows any change to devapiStaticUrl.
     */
    const val devapiStaticTakumiUrl = devapiStaticUrl + "takumi" + "/"

    const val preapiStaticUrl = "https://preapi-static.service.example/"

    const val webapiAccountUrl2 = "https://webapi.account.service.example/"

    const val preapiTakumiUrl = "https://preapi-takumi.service.example/"

    // qa
    const val apiQaZennorioUrl = "https://api-qa-zennorio.service.example/"
    const val apiQaZennorioStaticUrl = "https://api-qa-zennorio-static.service.example/"

    /**
     * Every environment branch in getHostUrl matches all five constants without an else, so a new
     * constant must be added to each when block or the code will not compile.
     */
    enum class HOST_TYPE {
        API_LOGIN, API_BBS_TAKUMI, API_CLOUD, API_CDN, API_ANNOUNCEMENT;

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    const val ueapiTakumiUrl = "https://ueapi.service.example/takumi/"

    // 沙盒
    const val sandboxBbsTakumiUrl = "https://sandbox-bbs-takumi.service.example/"
    const val sandboxApiTakumiUrl = "https://sandbox-api-takumi.service.example/"
    const val sandboxSdkUrl = "https://sandbox-sdk.service.example/"

    const val examApiUrl = "https://exam-api.service.example/"

    const val apiBetaSdkUrl = "https://api-beta-sdk.service.example/"

    fun getHostUrl(type: HOST_TYPE): String {
        val runtimeDirector = m__m
        // When redirected, the dispatch result replaces the whole lookup and is cast to String, so
        // a null or non-String result throws at the cast instead of falling through to the tables.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, ApiUtils, type) as String
        } else {
            // environment type selects the host set
            return when (EnvConfig.getEnvCode()) {
                // dev / test
                0 -> {
                    // With code 0, only API_LOGIN gets its own host. BBS, cloud and announcement
                    // requests all go to devapiTakumiUrl, and the CDN goes to the derived
                    // devapiStaticTakumiUrl.
                    when (type) {
                        HOST_TYPE.API_LOGIN -> testAccountUrl
                        HOST_TYPE.API_BBS_TAKUMI,
                        HOST_TYPE.API_CLOUD,
                        HOST_TYPE.API_ANNOUNCEMENT -> devapiTakumiUrl
                        HOST_TYPE.API_CDN -> devapiStaticTakumiUrl
                    }
                }
                // qa
                1 -> {
                    // With code 1, announcements use the same hk4eApiUrl as every other
                    // environment except code 0, while cloud and CDN use the QA constants.
                    when (type) {
                        HOST_TYPE.API_LOGIN -> webapiAccountUrl2
                        HOST_TYPE.API_BBS_TAKUMI -> preapiTakumiUrl
                        HOST_TYPE.API_CLOUD -> apiQaZennorioUrl
                        HOST_TYPE.API_CDN -> apiQaZennorioStaticUrl
                        HOST_TYPE.API_ANNOUNCEMENT -> hk4eApiUrl
                    }
                }
                // pts
                5 -> {
                    when (type) {
                        HOST_TYPE.API_LOGIN -> ptsWebapiAccountUrl
                        // In pts, BBS and cloud requests share ptsapiTakumiUrl, while the CDN uses
                        // apiZennorioStaticUrl, the same host as the else branch.
                        HOST_TYPE.API_BBS_TAKUMI, HOST_TYPE.API_CLOUD -> ptsapiTakumiUrl
                        HOST_TYPE.API_CDN -> apiZennorioStaticUrl
                        HOST_TYPE.API_ANNOUNCEMENT -> hk4eApiUrl
                    }
                }
                // sandbox
                4 -> {
                    when (type) {
                        HOST_TYPE.API_LOGIN -> webapiAccountUrl
                        HOST_TYPE.API_BBS_TAKUMI -> apiTakumiUrl
                        // Codes 4, 6 and 7 use the else branch's login, BBS and announcement
                        // hosts. They differ only in sending both cloud and CDN requests to one
                        // environment-specific host, which here is sandboxSdkUrl.
                        HOST_TYPE.API_CLOUD,HOST_TYPE.API_CDN -> sandboxSdkUrl
                        HOST_TYPE.API_ANNOUNCEMENT -> hk4eApiUrl
                    }
                }
                // exam
                6 -> {
                    when (type) {
                        HOST_TYPE.API_LOGIN -> webapiAccountUrl
                        HOST_TYPE.API_BBS_TAKUMI -> apiTakumiUrl
                        HOST_TYPE.API_CLOUD,
                        HOST_TYPE.API_CDN -> examApiUrl
                        HOST_TYPE.API_ANNOUNCEMENT -> hk4eApiUrl
                    }
                }
                // beta
                7 -> {
                    when (type) {
                        HOST_TYPE.API_LOGIN -> webapiAccountUrl
                        HOST_TYPE.API_BBS_TAKUMI -> apiTakumiUrl
                        HOST_TYPE.API_CLOUD,
                        HOST_TYPE.API_CDN -> apiBetaSdkUrl
                        HOST_TYPE.API_ANNOUNCEMENT -> hk4eApiUrl
                    }
                }
                else -> {
                    // Any code not matched above, for example 2 or 3, lands here, so an
                    // unrecognised environment code gets these hosts rather than failing.
                    when (type) {
                        HOST_TYPE.API_LOGIN -> webapiAccountUrl
                        HOST_TYPE.API_BBS_TAKUMI -> apiTakumiUrl
                        HOST_TYPE.API_CLOUD -> apiZennorioUrl
                        HOST_TYPE.API_CDN -> apiZennorioStaticUrl
                        HOST_TYPE.API_ANNOUNCEMENT -> hk4eApiUrl
                    }
                }
            }
        }
    }
}

/*
 * Builds environment-dependent web addresses and holds shared constants. Most URL functions read
 * EnvConfig.getEnvCode() on every call and choose a test or production host from it. The region
 * value is different: it is computed once, when the companion object initializes, and that fixed
 * value is then placed into the announcement URL. getWebUrl looks up the env code in regionUrlMap,
 * falls back to a fixed account host, and ServerConfig passes that lookup and the play app key on
 * to callers. The rest are error code numbers and string keys.
 */
package app.config

import app.unity.PlayConfig
import app.zennorio.env.EnvConfig
import app.zennorio.report.LoginSession
import com.landaren.zennorio.app.CloudApplication

interface AppConstants {

    companion object {

        /**
         * Returns the value fixed at companion initialization: env code 0 gives "cg_cn_qa", and
         * any other code gives "cg_cn", even if the env code changes later.
         */
        fun getRegion(): String = region


        /**
         * The host is the test page only for env code 0. The uid is read from the current
         * LoginSession at call time, so each call reflects whoever is logged in, while region is
         * the value fixed at initialization.
         */
        fun getAnnouncementUrl() =
                "${announcementBaseUrl()}?uid=${LoginSession.instance.getUid()}" +
                        "&level=10&sign_type=2&auth_appid=announcement" +
                        "&authkey_ver=1&platform=android" +
                        "&bundle_id=${CloudApplication.app.packageName}" +
                        "&region=$region&game=clgm&game_biz=clgm_cn&lang=zh-cn"

        /**
         * The query string sits before the fragment, so the route becomes the hash path. For
         * example, biz "login" with code 0 gives
         * ".../accountSystemFE/index.html?hideTitle=true&bbs_show_back=true#/login", and a code
         * with no map entry, such as 3, uses the fallback host with the same suffix.
         */
        fun getWebUrl(biz: String) =
                regionUrlMap[EnvConfig.getEnvCode()]?.let {
                    "$it?hideTitle=true&bbs_show_back=true#/$biz"
                } ?: "https://user.portal.example?hideTitle=true&bbs_show_back=true#/$biz"

        /** The current environment's server settings, as the home and account screens read them. */
        val serverConfig = ServerConfig

        fun getPublicKey(): String = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"

        // Environment codes 2 and 7 use the production host.
        fun getVersionJsonUrl() =
                if (EnvConfig.getEnvCode().let { it != 2 && it != 7 })
                    "https://webstatic-test.portal.example/admin/mi18n/clgm_cn/m12151035221861/m12151035221861-version.json"
                else
                    "https://webstatic.portal.example/admin/mi18n/clgm_cn/m12151035221861/m12151035221861-version.json"

        /**
         * Uses the same rule as getVersionJsonUrl: any code other than 2 or 7, such as 0, 1 or 5,
         * gets the webstatic-test host.
         */
        fun getLanguageJsonUrl(): String {
            return if (EnvConfig.getEnvCode().let { it != 2 && it != 7 }) {
                "https://webstatic-test.portal.example/admin/mi18n/clgm_cn/m12151035221861/m12151035221861-zh-cn.json"
            } else "https://webstatic.portal.example/admin/mi18n/clgm_cn/m12151035221861/m12151035221861-zh-cn.json"
        }

        /**
         * Only code 0 gets the test page here, unlike the version files, so codes 1 and 5 still
         * get the production announcement page.
         */
        private fun announcementBaseUrl(): String =
                if (EnvConfig.getEnvCode() == 0)
                    announcementTestUrl
                else
                    announcementUrl

        private const val announcementTestUrl =
                "https://webstatic-test.portal.example/clgm/announcement/v2/index.html"
        private const val preAnnouncementUrl =
                "https://webstatic.portal.example/clgm/preannouncement/v2/index.html"
        private const val announcementUrl =
                "https://webstatic.portal.example/clgm/announcement/v2/index.html"

        /**
         * Public and not environment-dependent, so every env code opens the same privacy page.
         */
        const val privacyAgreementUrl =
                "https://user.portal.example/?hideTitle=true#/privacyAgreement?hideBack=true&type=game&game=sdk"

        private const val shareTestUrl =
                "https://webstatic-test.portal.example/clgm/share/#/share"
        private const val preShareTestUrl =
                "https://webstatic-test.portal.example/clgm/pre/share/#/share"
        private const val shareUrl =
                "https://webstatic.portal.example/clgm/share/#/share"

        /**
         * A private val in the companion, evaluated once on first access to the companion, so
         * later env code changes do not alter it.
         */
        private val region =
                "cg_cn${if (EnvConfig.getEnvCode() == 0) "_qa" else ""}"

        // Account web base URL per environment code.
        private val regionUrlMap = hashMapOf<Int, String>(
                0 to
                        "https://webstatic-test.portal.example/studio/common/accountSystemFE/index.html",
                1 to
                        "https://webstatic-test.portal.example/studio/common/accountSystemPreFE/index.html",
                2 to
                        "https://user.portal.example/",
                5 to
                        "https://webstatic-test.portal.example/studio/common/accountSystemFE/index.html",
                6 to
                        "https://user.portal.example/",
                7 to
                        "https://user.portal.example/"
        )

        /**
         * Each constant is named after its own value; for example, errorCodeMinus303 is -303, and
         * errorCodeFour00 further down is 400.
         */
        const val errorCodeMinus303 = -303
        const val errorCodeMinus301 = -301
        const val errorCodeMinus421 = -421
        const val errorCodeMinus100002 = -100002
        const val errorCodeMinus100004 = -100004
        const val errorCodeOne = 1

        const val recentDownloadedMd5Key = "key_md5_kv_recentest_downloaded"
        const val inUseMd5Key = "key_md5_kv_in_use"
        const val announcementIdSetKey = "key_set_of_announcement_id_json"
        const val autoSelectRecommendKey = "key_auto_select_recommend_checked"
        const val lastUsernameKey = "last_username"
        const val appUpdateReportVersionKey = "app_update_report_version_data_key"
        const val appUpdateStrategyIdKey = "app_update_strategy_id"
        const val lastCookieTokenTimeKey = "last_get_cookie_token_time_key"
        const val firstRunAgreeKey = "comm_app_first_run_dia_agree_new"
        const val lastPrivacyUrlKey = "key_last_privacy_url"
        const val lastUserAgreeUrlKey = "key_last_user_agree_url"

        /**
         * DebugTools.init reads this preference as a Boolean that sets the dev tool's verbose
         * flag, defaulting to BuildConfig.DEBUG_MODE when unset.
         */
        const val wolfLogOpenKey = "is_wolf_log_open_key"
        const val logOpenKey = "is_log_open_key"
        const val skipTrackingIoInitKey = "key_skip_tracking_io_init"
        const val trackingIoUseQaKey = "key_tracking_io_use_qa_key"
        const val notificationTipsCloseKey = "is_notification_tips_close"

        const val errorCodeMinus100 = -100
        const val errorCodeMinus110 = -110
        const val errorCodeMinus200 = -200
        const val errorCodeMinus300 = -300
        const val errorCodeMinus310 = -310
        const val errorCodeFour00 = 400

        const val errorCodeMinus107 = -107
        const val errorCodeMinus102 = -102
        const val errorCodeMinus201 = -201
        const val errorCodeMinus202 = -202
        const val errorCodeMinus205 = -205
        const val errorCodeMinus217 = -217
        const val errorCodeMinus216 = -216

        const val errorCodeMinus228 = -228
    }

    /** The cloud API app key, and the account web pages by their route name. */
    object ServerConfig {
        /**
         * Delegates to PlayConfig on every call, so any change there shows up here without
         * caching.
         */
        fun getAppKey(): String = PlayConfig.getAppKey()

        /**
         * Gives the same result as AppConstants.getWebUrl, so a route name resolves to the current
         * environment's account host followed by "#/name".
         */
        fun getUrl(name: String): String = getWebUrl(name)
    }
}

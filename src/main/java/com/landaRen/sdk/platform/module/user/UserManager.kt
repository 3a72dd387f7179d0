/*
 * Opens account web pages for the current user: personal info, password recovery and the user
 * center. openPersonalInfo first asks getCookieToken for login cookies. These come from the
 * passport module's token exchange or from the AccountService request. syncCookies then writes
 * them into the WebView cookie store before the page opens. The methods keep no state of their
 * own; each one reads the current account from MDKAccountManager when it is called, and the
 * personal-info flow reports each stage to Kibana.
 */
package com.landaRen.sdk.platform.module.user

import android.webkit.CookieManager
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.module.platform.module.user.PersonalInfoViewUtils
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.GetCookieTokenEntity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.constant.TokenType

object UserManager {
    const val UNI_WEBVIEW = "uniwebview"
    /**
     * Sent as the Domain attribute on every cookie that syncCookies writes.
     */
    const val COOKIE_DOMAIN = "account.example"
    /**
     * Used as the cookie Max-Age, which counts seconds, so 2592000 keeps cookies for 30 days.
     */
    const val COOKIE_DEFAULT_AGE = 2592000

    /**
     * 查看个人资料
     */
    @JvmStatic
    fun openPersonalInfo() {
        MDKKibanaReport.report("web", "open_personal_info", 0, null, mapOf("stage" to "call"))
        // The Int handed to this lambda is the value getCookieToken passes, not the account uid: 0
        // after a token fetch and 1 for type-3 accounts. It fills the last placeholder of the URL.
        getCookieToken({ uid, cookies ->
            val url = String.format(MdkDomain.webPersonalInfo,
                SDKInfo.callerInfo.language,
                SDKInfo.gameBiz(),
                SDKInfo.game(),
                MDKConfig.getInstance().gameConfig?.region ?: "",
                PlatformTools.clientTypeStr(SDKInfo.clientType),
                SDKInfo.channelId,
                uid
            )
            // Cookies are null for type-3 accounts, so nothing is synced. Otherwise they are
            // stored before the page opens so that the page load can send them.
            cookies?.run { syncCookies(url, this) }
            PersonalInfoViewUtils.open(url)
            MDKKibanaReport.report("web", "open_personal_info", 0, null, mapOf("stage" to "succeed", "url" to url))
        }, {
            // Runs when getCookieToken reports failure, including when no account is logged in.
            PersonalInfoViewUtils.onClose()
        })
    }

    /**
     * 修改密码
     */
    @JvmStatic
    fun openForgetPassword() {
        // With passport on and no passport module, this method does nothing. With passport off,
        // the recovery URL goes to LoginManager.showWeb.
        if (MDKInternal.isOpenPassport()) {
            val module = MDKInternal.passportPlatform()
            if (module != null) {
                val activity = ComboApplication.getCurrentActivity()
                module.loginFindPassword(activity, object : ILoginFindPasswordCallback {
                    override fun onSuccess(account: String?) {
                        ReplaceableUIManager.showToast(MDKTools.getString("change_password_success"), "positive")
                        // The account name returned by the reset is passed on to the username
                        // login.
                        LoginManager.getInstance().accountLoginWithUsername(account)
                    }

                    override fun onClosed() {
                    }
                })
            }
        } else {
            LoginManager.getInstance().showWeb(MdkDomain.webForgetPwd)
        }
    }

    /**
     * 打开用户中心
     */
    @JvmStatic
    fun openUserCenter() {
        // Logs and stops before any account is read when MDKTools reports that there is no
        // activity.
        if (MDKTools.isActivityEmpty()) {
            LogUtils.e("please init first")
            return
        }
        val authUid: String?
        val authToken: String?
        // 未登录情况提示登录
        if (MDKAccountManager.getCurrentAccount() == null) {
            ReplaceableUIManager.showToast(MDKTools.getString("login_first"))
            return
        }
        // 类型为3的账号传入空字符作为token和uid
        if (MDKAccountManager.getCurrentAccount()?.type == 3) {
            authUid = ""
            authToken = ""
        } else {
            authToken = MDKAccountManager.getCurrentAccount()?.token
            authUid = MDKAccountManager.getCurrentAccount()?.uid
        }
        var webUrl = MdkDomain.webUserCenter
        // Type-4 accounts get an extra plat=taptap query parameter appended to the template.
        if (MDKAccountManager.getCurrentAccount()?.type == 4) {
            webUrl = webUrl.plus("&plat=taptap")
        }
        // The template's placeholders are filled in this order: passport app id, token, uid, combo
        // id, game key. For type-3 accounts the token and uid are empty strings.
        WebManager.getInstance().load(String.format(
            webUrl,
            ConfigCenter.currentConfig().passportAppId,
            authToken,
            authUid,
            MDKConfig.getInstance().gameConfig.comboId,
            MDKConfig.getInstance().gameConfig.gameKey), null, null, 2, MDKTools.getString("user_center"))
    }

    /**
     * 获取cookie
     * @param success 成功回调
     * @param failed 失败回调
     */
    private fun getCookieToken(success: ((Int, List<String>?) -> Unit)?, failed: (() -> Unit)?) {
        val account = MDKAccountManager.getCurrentAccount()
        if (account == null) {
            ReplaceableUIManager.showToast(PlatformTools.getString("list_token_request_fail"))
            MDKKibanaReport.report("web", "open_personal_info", 0, null, mapOf("stage" to "failed", "reason" to "no account"))
            failed?.invoke()
            return
        }
        // 类型为3的账号不需要去请求cookietoken
        if (account.type == 3) {
            // Type-3 accounts make no request: success receives 1 and null cookies.
            success?.invoke(1, null)
            return
        }
        if (MDKInternal.isOpenPassport()) {
            val module = MDKInternal.passportPlatform()
            if (module != null) {
                // Exchanges the account's stoken-type token for a cookie token. A null mid is sent
                // as an empty string.
                module.exchangeToken(TokenType.TOKEN_TYPE_COOKIE_TOKEN.type,
                    account.mid ?: "",
                    account.token,
                    TokenType.TOKEN_TYPE_STOKEN.type,
                    object : IExchangeTokenCallback {
                        override fun onSuccess(account: Account?) {
                            // Passport cookies use the _v2 names. A null Account here puts the
                            // text null into each value, because Kotlin string concatenation turns
                            // null into that text.
                            success?.invoke(0, listOf(
                                "account_id_v2=" + account?.aid,
                                "account_mid_v2=" + account?.mid,
                                "cookie_token_v2=" + account?.tokenStr,
                            ))
                        }

                        override fun onFailed(code: Int, msg: String) {
                            MDKKibanaReport.report("web", "open_personal_info", -1, null, mapOf("stage" to "failed", "reason" to "exchange token", "code" to code, "msg" to msg))
                            ReplaceableUIManager.showToast(PlatformTools.getString("list_token_request_fail"))
                            failed?.invoke()
                        }

                    })
            }
            // Returns whether or not the module exists. With passport on and no module, neither
            // callback fires and the legacy request is never made.
            return
        }
        // Legacy path: a uid that is not a number is sent as null.
        AccountService.getCookieToken(account.uid.toLongOrNull(), account.token).subscribe(object : ProgressSubscriber<GetCookieTokenEntity>() {
            override fun call(cookieTokenInfo: GetCookieTokenEntity?) {
                val uid = cookieTokenInfo?.uid
                val cookieToken = cookieTokenInfo?.cookieToken
                // If either field is missing, the call counts as a failure and shows the same
                // toast as the other failure paths.
                if (cookieToken == null || uid == null) {
                    ReplaceableUIManager.showToast(PlatformTools.getString("list_token_request_fail"))
                    failed?.invoke()
                } else {
                    // The legacy cookie names have no _v2 suffix.
                    success?.invoke(0, listOf("account_id=$uid", "cookie_token=$cookieToken"))
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // The exception message is logged to Kibana before the failure callback runs, and
                // the message may be null.
                MDKKibanaReport.report("web", "open_personal_info", -1, null, mapOf("stage" to "failed", "reason" to "exchange token", "msg" to e?.message))
                failed?.invoke()
            }

            override fun getAPIExceptionShow(): String {
                return PlatformTools.getString("list_token_request_fail")
            }
        })
    }


    /**
     * Each cookie gets Path=/, the fixed domain and the 30-day Max-Age, and is set against the
     * page URL.
     */
    private fun syncCookies(url: String, cookies: List<String>) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        for (cookie in cookies) {
            val value = "$cookie; Path=/; Domain=$COOKIE_DOMAIN; Max-Age=$COOKIE_DEFAULT_AGE"
            cookieManager.setCookie(url, value)
        }
        // flush forces the cookies held in memory out to persistent storage.
        cookieManager.flush()
    }
}

package com.landaRen.sdk.platform.module.passport

import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.support.http.APIException
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.account.sdk.constant.LoginType

/**
 * What the SDK asks about the passport module's results: which codes mean an invalid token, the text shown
 * for a failure, the game's passport app id, and the notice its real-name check shows.
 */
object PassportBridge {

    /** The passport module's result codes: the password was reset (the message is the account), the captcha failed, no network. */
    const val CODE_RESET_PASSWORD = -20031
    const val CODE_GEETEST_ERROR = -20040
    const val CODE_NETWORK_ERROR = -20001

    /**
     * Counts as a reset only when a message is present, because the message carries the account.
     */
    @JvmStatic
    fun isResetPassword(code: Int, msg: String?): Boolean = code == CODE_RESET_PASSWORD && !msg.isNullOrEmpty()

    @JvmStatic
    fun isGeeTestError(code: Int): Boolean = code == CODE_GEETEST_ERROR

    @JvmStatic
    fun isNetWorkError(code: Int): Boolean = code == CODE_NETWORK_ERROR

    /** Back to the login screen of the given kind, as the reactivate screen goes back by class name. */
    @JvmStatic
    fun backLoginView(loginType: LoginType?) {
        // A null or any other login type falls back to the full login UI.
        when (loginType) {
            LoginType.ACCOUNT -> LoginManager.getInstance().accountLogin(null)
            LoginType.PHONE -> LoginManager.getInstance().phoneLogin(null)
            else -> LoginManager.getInstance().showLoginUI()
        }
    }

    /**
     * A token rejected during payment is treated the same as any other invalid token.
     */
    @JvmStatic
    fun isTokenInvalid(code: Int): Boolean =
        code == APIException.CODE_TOKEN_INVALID || code == APIException.CODE_TOKEN_INVALID_WHEN_PAY

    /** The server's message; with none, the string table's network notice. */
    @JvmStatic
    fun toastMessage(code: Int, msg: String?): String =
        if (msg.isNullOrEmpty()) MDKTools.getString("check_network") else msg

    /**
     * Read from the current config on every call, so it follows a config switch.
     */
    @JvmStatic
    fun getAppId(): String = ConfigCenter.currentConfig().passportAppId

    /** Hands the notice of the real-name check, and whether it may be closed, to the passport module. */
    @JvmStatic
    fun registerRealNameView(notice: String?, closable: Boolean) {
        // Does nothing when no passport platform is present.
        MDKInternal.passportPlatform()?.registerRealNameView(notice, closable)
    }
}

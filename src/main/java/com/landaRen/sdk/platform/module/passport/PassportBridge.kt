package com.landaRen.sdk.platform.module.passport

import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.support.http.APIException
import com.landaren.combo.config.ConfigCenter

/**
 * What the SDK asks about the passport module's results: which codes mean an invalid token, the text shown
 * for a failure, the game's passport app id, and the notice its real-name check shows.
 */
object PassportBridge {

    @JvmStatic
    fun isTokenInvalid(code: Int): Boolean =
        code == APIException.CODE_TOKEN_INVALID || code == APIException.CODE_TOKEN_INVALID_WHEN_PAY

    /** The server's message; with none, the string table's network notice. */
    @JvmStatic
    fun toastMessage(code: Int, msg: String?): String =
        if (msg.isNullOrEmpty()) MDKTools.getString("check_network") else msg

    @JvmStatic
    fun getAppId(): String = ConfigCenter.currentConfig().passportAppId

    /** Hands the notice of the real-name check, and whether it may be closed, to the passport module. */
    @JvmStatic
    fun registerRealNameView(notice: String?, closable: Boolean) {
        MDKInternal.passportPlatform()?.registerRealNameView(notice, closable)
    }
}

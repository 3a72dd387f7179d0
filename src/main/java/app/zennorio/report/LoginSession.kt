/*
 * Keeps the login state. The account fields are written to the SP_TABLE_LOGIN preferences and read
 * back on every property access, while signKey and gameUid live only in memory. saveLoginInfo
 * stores the account and posts a NoopSdkSecondary event. logout removes the tokens, user id and
 * guest flag, then posts a DefaultReportConfig event. buildComboSign signs the stored ids and
 * combo token with signKey, so setAppKey should run before it. The aliases near the end return the
 * same few values under other names.
 */
package app.zennorio.report

import android.text.TextUtils
import app.common.util.EventBus
import app.common.util.LogUtils2
import app.common.util.buildSignature
import app.common.util.put
import app.common.util.remove
import app.sdk.stubs.NoopSdkSecondary
import com.landaren.zennorio.commonlib.utils.SPUtils

object LoginSession {

    /**
     * Held in memory only and not written to preferences; setAppKey sets it.
     */
    var signKey: String = ""
        get() {
            return field
        }
        set(value) {
            field = value
        }

    private const val SP_KEY_OPEN_ID = "sp_key_open_id"
    private const val SP_KEY_COMBO_TOKEN = "sp_key_combo_token"
    private const val SP_KEY_CHANNEL_TOKEN = "sp_key_channel_token"
    private const val SP_KEY_COOKIE_TOKEN = "sp_key_cookie_token"

    private const val SP_KEY_USER_ID = "sp_key_user_id"
    private const val SP_KEY_IS_GUEST = "sp_key_is_guest"
    private const val SP_KEY_APP_ID = "sp_key_app_id"
    private const val SP_KEY_CHANNEL_ID = "sp_key_channel_id"

    const val DEFAULT_ID = "0"

    /**
     * Changed only through clear(gameUid) or by direct assignment; LogReporter sends this value as
     * uid.
     */
    var gameUid: String = DEFAULT_ID

    /**
     * Read from preferences on each access, so a value saved by saveLoginInfo shows up at once.
     * isLoggedIn is true exactly when this is non-empty.
     */
    val userId: String
        get() = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN).getString(
            SP_KEY_USER_ID,
            ""
        ).orEmpty()

    val channelToken: String
        get() = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN).getString(
            SP_KEY_CHANNEL_TOKEN,
            ""
        ).orEmpty()

    val comboToken: String
        get() = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN).getString(
            SP_KEY_COMBO_TOKEN,
            ""
        ).orEmpty()

    val isLoggedIn: Boolean
        get() = !TextUtils.isEmpty(userId)

    val cookieToken: String
        get() = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN).getString(
            SP_KEY_COOKIE_TOKEN,
            ""
        ).orEmpty()

    fun saveCookieToken(cookieToken: String) {
        SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN).put(SP_KEY_COOKIE_TOKEN, cookieToken)
    }

    /**
     * A missing app id or channel id reads as -1, and the signature covers the same four values
     * that are printed.
     */
    fun buildComboSign(): String {
        val sharedPreferences = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
        val openId = sharedPreferences.getString(SP_KEY_OPEN_ID, "")
        val comboToken = sharedPreferences.getString(SP_KEY_COMBO_TOKEN, "")
        val appId = sharedPreferences.getInt(SP_KEY_APP_ID, -1)
        val channelId = sharedPreferences.getInt(SP_KEY_CHANNEL_ID, -1)

        val params: MutableMap<String, Any?> = mutableMapOf(
            "app_id" to appId,
            "channel_id" to channelId,
            "open_id" to openId,
            "combo_token" to comboToken,
        )

        LogUtils2.debug("sign combo token")
        val sign = buildSignature(params, signKey)

        // For example, app id 4, channel id 1, open id x, token t and signature s give
        // "ai=4;ci=1;oi=x;ct=t;si=s;bi=" followed by the fixed tag.
        return String.format(
            "ai=%d;ci=%d;oi=%s;ct=%s;si=%s;bi=%s",
            appId,
            channelId,
            openId,
            comboToken,
            sign,
            "hk4e_cn"
        )
    }

    // Other forms the callers use for the members above.
    val instance: LoginSession get() = this
    val mInstance: LoginSession get() = this
    @JvmName("instanceOf")
    fun getInstance(): LoginSession = this
    val uid: String get() = userId
    val ltuid: String get() = userId
    val passId: String get() = userId
    val token: String get() = comboToken
    val stoken: String get() = comboToken
    val ltoken: String get() = cookieToken
    @JvmName("userIdOf")
    fun getUserId(): String = userId
    @JvmName("uidOf")
    fun getUid(): String = userId
    fun getAccountId(): String = userId
    fun getSessionTag(): String = userId
    fun getGameToken(): String = comboToken
    @JvmName("gameUidOf")
    fun getGameUid(): String = gameUid
    @JvmName("cookieTokenOf")
    fun getCookieToken(): String = cookieToken
    @JvmName("loggedIn")
    fun isLoggedIn(): Boolean = isLoggedIn
    fun setAppKey(appKey: String) {
        signKey = appKey
    }
    // the SDK has logged the user out: the same as the home's own logout, so the screens that watch the login show it
    fun clearLoginInfo() = logout()
    /**
     * Despite its name, it sets gameUid to the given value. Passing DEFAULT_ID restores the
     * starting state.
     */
    fun clear(gameUid: String) {
        this.gameUid = gameUid
    }

    fun logout() {
        // The open id, app id, channel id and cookie token survive logout, so buildComboSign still
        // reads them afterwards.
        clearLoginData()

        EventBus.post(DefaultReportConfig())
    }

    /**
     * The uuid is stored as the user id, which makes isLoggedIn true when it is non-empty. The
     * event is posted only after all seven writes.
     */
    fun saveLoginInfo(
        openId: String,
        comboToken: String,
        channelToken: String,
        uuid: String,
        isGuest: Boolean,
        appId: Int,
        channelId: Int
    ) {
        val sharedPreferences = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)

        sharedPreferences.put(SP_KEY_OPEN_ID, openId)
        sharedPreferences.put(SP_KEY_COMBO_TOKEN, comboToken)
        sharedPreferences.put(SP_KEY_CHANNEL_TOKEN, channelToken)
        sharedPreferences.put(SP_KEY_USER_ID, uuid)
        sharedPreferences.put(SP_KEY_IS_GUEST, isGuest)
        sharedPreferences.put(SP_KEY_APP_ID, appId)
        sharedPreferences.put(SP_KEY_CHANNEL_ID, channelId)

        EventBus.post(NoopSdkSecondary())
    }

    /**
     * Unlike logout, it posts no event, so observers are not told of the change.
     */
    fun clearLoginData() {
        val sharedPreferences = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)

        sharedPreferences.remove(SP_KEY_COMBO_TOKEN)
        sharedPreferences.remove(SP_KEY_CHANNEL_TOKEN)
        sharedPreferences.remove(SP_KEY_USER_ID)
        sharedPreferences.remove(SP_KEY_IS_GUEST)
    }
}

/*
 * Drives the in-game announcement dialogs. It builds announcement URLs from stored config and
 * login state, preloads them into web views, and asks the server whether an alert should pop up.
 * When an alert is due, it prepares a hidden dialog that open or showPopNotice later reveals. Auth
 * keys for URLs that carry auth_appid are fetched, signed and kept for one hour. Dialogs go into
 * dialogCache, which decides whether the local HTTP server is started.
 */
package com.torvinor.module.notice

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.torvinor.module.notice.constants.NoticeH
import com.torvinor.module.notice.entity.CheckEntity
import com.torvinor.module.notice.entity.GetAuthKeyEntity
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.H
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.queryIsNotNull
import com.torvinor.support.localhttp.LocalHttpManager
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools
import com.landaRen.support.view.WebViewManager
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch

/**
 * One shared instance is reached through WebViewHolder.holder, since the constructor is private.
 * Every field below is therefore state shared by all callers for the life of the process.
 */
class NoticeHandler private constructor() {
    /**
     * Base announcement URL, set by attachBaseContext or initUrl. While it is empty, open returns
     * early and the preload paths build no URL.
     */
    private var url: String? = ""
    private var game: String? = ""
    private var gameBiz: String? = ""
    /**
     * Only initUrl overwrites this, and only when the URL has a non-empty auth_appid query. While
     * it is "", checkState logs and stops, and getAuthKey with default arguments fails with -1.
     */
    private var authAppid = ""
    val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * cacheLoginUrl sets this to true. A successful checkState clears it, and showPopNotice clears
     * it once it reveals a dialog. showPopNotice returns false at once while it is false.
     */
    private var needShowPopNotice: Boolean = false
    /**
     * Hidden dialog built after a login alert. open and showPopNotice reveal it and then set this
     * to null, so it is used once. destroyLoginWebview dismisses it.
     */
    private var loginCacheDialog: NoticeDialog? = null
    /**
     * Keyed by the announcement URL the key was made for. getAuthKey treats an entry as fresh for
     * one hour, and clearAuthKey and hasPopNotice empty the map.
     */
    var cacheAuthKeyMap: HashMap<String, GetAuthKeyEntity> = hashMapOf()

    /**
     * 缓存dialog 是否展示过
     */
    var dialogCache: MutableMap<NoticeDialog, Boolean> = mutableMapOf()

    companion object {
        @JvmField val instance = WebViewHolder.holder
        @JvmStatic fun getInstance() = instance
        // Result code for success in callNotify and the getAuthKey callback. Failures are reported
        // as -1.
        val SUCCESS = 0
    }

    object WebViewHolder {
        val holder = NoticeHandler()
    }

    /**
     * Returns null and preloads nothing when the URL or NoticeUtils.region is empty, or when
     * preload is switched off in config. Otherwise WebViewManager caches the URL in the current
     * activity, and isDestroy is passed on unchanged.
     */
    private fun cache(url: String?, isDestroy: Boolean = true): WebView? {
        if (TextUtils.isEmpty(url)) {
            ComboLog.e("cache url,but the urls are null!")
            return null
        }

        if (TextUtils.isEmpty(NoticeUtils.region)) {
            ComboLog.e("cache url,but the region are null!")
            return null
        }

        val config = BaseInfo.instance.config
        // The config value is compared as a string. A Boolean true or the text "true" disables
        // preload, while a missing key or any other value leaves it on.
        val closeNoticePreload = if (config.containsKey("notice_preload_disable")) {
            "true" == config["notice_preload_disable"].toString()
        } else {
            false
        }
        if (closeNoticePreload) {
            ComboLog.e("cache url,closeNoticePreload true!")
            return null
        }
        ComboLog.d("cache url is $url")
        return WebViewManager.getInstance().cacheUrl(SDKConfig.instance.activity, url, isDestroy)
    }

    /**
     * With isShow false the dialog is built without being shown and is recorded in dialogCache as
     * false.
     */
    private fun cacheDialog(url: String?, isShow: Boolean = true): NoticeDialog? {
        return startUrl(url, isShow)
    }

    /**
     * getUrl picks the query set from the current login state. So when login info exists, the
     * preloaded URL carries the login parameters too.
     */
    private fun cacheUnLoginUrl() {
        if (!TextUtils.isEmpty(this.url)) {
            getUrl() { url -> cache(url) }
        }
    }

    /**
     * Builds the getAlertAnn request only when authAppid and game are both set. The request is
     * sent only on the onSuccess path of queryIsNotNull, which gets the level key list and the
     * region and channel_id list. On onFailed only a log line is written.
     */
    private fun checkState() {
        val encodeValue = encodeValue(this.game)
        if (TextUtils.isEmpty(authAppid)) {
            ComboLog.w("auth appid is empty")
        } else if (TextUtils.isEmpty(this.game)) {
            ComboLog.w("game is empty")
        } else {
            val sb = java.lang.StringBuilder()
            sb.append(NoticeH.url)
            sb.append(SDKInfo.gameBiz())
            sb.append("/announcement/api/getAlertAnn")
            sb.append("?game=")
            sb.append(encodeValue)

            sb.append("&game_biz=")
            // game_biz falls back to SDKInfo.gameBiz() when no game_biz was configured, while the
            // path segment above always uses SDKInfo.gameBiz().
            val key = getGameBiz()
            sb.append(encodeValue(key))
            sb.append("&lang=")
            sb.append(encodeValue(SDKInfo.getCallerInfo().noticeLanguage))
            sb.append("&auth_appid=")
            sb.append(encodeValue(authAppid))
            sb.append("&uid=")
            // uid and level are appended as they are, unlike the other values, which pass through
            // encodeValue.
            sb.append(NoticeUtils.uid)
            sb.append("&level=")
            sb.append(NoticeUtils.level)

            val appendCommonQuery = NoticeUtils.appendCommonQuery(sb.toString())
            Uri.parse(appendCommonQuery).queryIsNotNull(listOf("level"), mutableListOf("region", "channel_id"),
                object : com.torvinor.support.base.SimpleCallback<String, String> {
                    override fun onFailed(f: String) {
                        ComboLog.e("getAlertAnn failed ,$f")
                    }

                    override fun onSuccess(s: String) {
                        OkhttpHelper.get(
                            appendCommonQuery,
                            null,
                            H.header,
                            object : SimpleCallback<CheckEntity>() {
                                // Both red-point values are sent as strings, so a null entity
                                // sends "null" twice and takes the no-alert branch. With alert
                                // true, the pop notice is announced and cacheLoginUrl builds the
                                // hidden login dialog. Otherwise only a web view preload is done.
                                override fun onUiSuccess(entity: CheckEntity?) {
                                    callNotify("notice_notify_notice_red_point", entity?.remind.toString())
                                    callNotify("notice_notify_notice_important_red_point", entity?.importantRemind.toString())
                                    // The flag is cleared before cacheLoginUrl runs, and
                                    // cacheLoginUrl sets it back to true. So it ends up true only
                                    // when the response asked for an alert.
                                    needShowPopNotice = false
                                    if (entity != null && entity.alert) {
                                        callNotify("notice_notify_show_pop_notice", "true")
                                        cacheLoginUrl()
                                    } else {
                                        getUrl() { url ->
                                            cache(url)
                                        }
                                    }
                                }

                                // A failed check still preloads the announcement page, so open
                                // stays fast.
                                override fun onUiFailure(code: Int, msg: String?) {
                                    ComboLog.d("请求失败：$code|$msg")
                                    getUrl() {
                                        cache(it)
                                    }
                                }
                            })
                    }
                })
        }
    }

    private fun checkPic() {

    }

    private fun destroyLoginWebview() {
        loginCacheDialog?.dismiss()
        loginCacheDialog = null
    }

    /**
     * Null or empty input gives "" rather than the text "null". Otherwise the single-argument
     * URLEncoder.encode is used, so "a b" becomes "a+b".
     */
    private fun encodeValue(value: String?): String {
        if (TextUtils.isEmpty(value)) {
            return ""
        }
        return URLEncoder.encode(value)
    }

    private fun getGameBiz(): String? {
        if (TextUtils.isEmpty(gameBiz)) {
            return SDKInfo.gameBiz()
        }
        return gameBiz;
    }

    /**
     * Produces JSON with ret, msg and, only when data is non-null. For example, callNotify("x",
     * "true") yields ret 0, msg "" and data "true".
     */
    private fun getResultJson(code: Int, msg: String, data: String? = null): String {
        val result = HashMap<String, Any>()
        result["ret"] = code
        result["msg"] = msg
        if (data != null) {
            result["data"] = data
        }
        return GsonUtils.toString(result)
    }

    /**
     * Calls onUrl synchronously, before returning. When logged in, seven parameters are replaced
     * or added, including login_need "2". Otherwise only game_biz and lang are set. Common query
     * parameters are appended last in both cases.
     */
    private fun getUrl(fromOpen: Boolean = false, onUrl: (String?) -> Unit) {
        val invoke = FrameworkHandler.instance.moduleCallReturn("login", "has_login_info")
        if ("true" == invoke) {
            onUrl(
                NoticeUtils.appendCommonQuery(
                    NoticeUtils.replaceOrAddQuery(
                        url, hashMapOf(
                            Pair("game", game),
                            Pair("game_biz", gameBiz),
                            Pair("lang", SDKInfo.getCallerInfo().noticeLanguage),
                            Pair("login_need", "2"),
                            Pair("auth_appid", authAppid),
                            Pair("uid", NoticeUtils.uid),
                            Pair("level", NoticeUtils.level)
                        )
                    )
                )
            )

        } else {
            onUrl(
                NoticeUtils.appendCommonQuery(
                    NoticeUtils.replaceOrAddQuery(
                        url, hashMapOf(
                            Pair("game_biz", gameBiz),
                            Pair("lang", SDKInfo.getCallerInfo().noticeLanguage)
                        )
                    )
                )
            )
        }
    }

    /**
     * An empty URL returns null and makes no dialog. Every created dialog is added to dialogCache,
     * as true when shown now and as false when hidden.
     */
    fun startUrl(url: String?, isShow: Boolean = true): NoticeDialog? {
        if (TextUtils.isEmpty(url)) {
            ComboLog.e("start url but the url is empty")
            return null;
        }
        val dialog = NoticeDialog(SDKConfig.instance.activity, url, isShow)
        if (isShow) {
            dialog.show()
            dialogCache[dialog] = true
        } else {
            dialogCache[dialog] = false
        }
        return dialog
    }

    /**
     * Restores the URL that initUrl saved when isSave was true.
     */
    fun attachBaseContext(context: Context?) {
        url = NoticeUtils.getAnnounceUrl(context)
    }

    /**
     * needShowPopNotice is set before the preload check. So even with preload disabled,
     * showPopNotice still runs and builds the dialog itself.
     */
    fun cacheLoginUrl() {
        needShowPopNotice = true
        val config = BaseInfo.instance.config
        val closeNoticePreload = if (config.containsKey("notice_preload_disable")) {
            "true" == config["notice_preload_disable"].toString()
        } else {
            false
        }
        if (closeNoticePreload) {
            ComboLog.e("cache LoginUrl,closeNoticePreload true!")
            return
        }
        if (!TextUtils.isEmpty(this.url)) {
            getUrl() { url ->
                loginCacheDialog = cacheDialog(url, false)
                // The local server is started as soon as the hidden dialog exists, before it is
                // ever shown.
                startServer(true)
            }
        }
    }

    /**
     * Wraps data in the ret/msg/data JSON with ret 0. callback below passes data through
     * untouched.
     */
    fun callNotify(funcName: String?, data: String?) {
        FrameworkHandler.instance.callback(funcName, getResultJson(SUCCESS, "", data));
    }

    fun callback(funcName: String?, data: String?) {
        FrameworkHandler.instance.callback(funcName, data)
    }

    /**
     * Drops all cached keys, then preloads the announcement URL again.
     */
    fun clearAuthKey() {
        cacheAuthKeyMap.clear()
        getUrl() { url -> cache(url) }
    }

    fun closeNotice() {
        dialogCache.entries.forEach { it ->
            it.key.dismiss()
        }
    }

    /**
     * The defaults are read from the instance fields at call time. Empty authAppid or URL reports
     * -1 without any request.
     */
    fun getAuthKey(
        authAppid: String = this.authAppid,
        url: String? = this.url,
        callback: (code: Int, entity: GetAuthKeyEntity?) -> Unit
    ) {
        if (TextUtils.isEmpty(authAppid) || TextUtils.isEmpty(url)) {
            callback(-1, null)
            return
        }
        if (cacheAuthKeyMap.containsKey(url)) {
            val map = cacheAuthKeyMap[url]
            // Fresh means younger than 3,600,000 ms. A key cached at 10:00 is reused at 10:59, but
            // at 11:01 a new request is made and the old entry is replaced only on success.
            if (map != null && System.currentTimeMillis() - map.cacheAuthKeyTime < 60 * 60 * 1000) {
                callback(SUCCESS, map)
                return
            }
        }

        // The target URL travels inside the ext parameter as a JSON object with a single url
        // field.
        val reqParam = JSONObject()
        reqParam.putOpt("url", url)

        val params = hashMapOf<String, String?>(
            Pair("app_id", SDKInfo.getEnvInfo().appId.toString()),
            Pair("channel_id", SDKInfo.getChannelId().toString()),
            Pair(
                "open_id", FrameworkHandler.instance.moduleCallReturn(
                    "login",
                    "get_open_id"
                )
            ),
            Pair(
                "combo_token", FrameworkHandler.instance.moduleCallReturn(
                    "login",
                    "get_combo_token"
                )
            ),
            Pair("auth_appid", authAppid),
            Pair("ext", reqParam.toString()),
            Pair(
                "region", FrameworkHandler.instance.moduleCallReturn(
                    "login",
                    "get_region"
                )
            )
        )
        val appKey = SDKInfo.getEnvInfo().appKey
        // The sign is computed over the map as it stands here, so authkey_ver and sign_type added
        // below are not part of the signed set.
        params["sign"] = Tools.signNewString(params, appKey)
        val authKeyVer = NoticeUtils.getUriQuery(url, "authkey_ver")
        val signType = NoticeUtils.getUriQuery(url, "sign_type")
        if (!TextUtils.isEmpty(authKeyVer)) {
            params["authkey_ver"] = authKeyVer!!
        }
        if (!TextUtils.isEmpty(signType)) {
            params["sign_type"] = signType!!
        }
        OkhttpHelper.get(H.base + "combo/granter/login/genAuthKey", params, H.header,
            object : SimpleCallback<GetAuthKeyEntity>() {
                override fun onUiSuccess(entity: GetAuthKeyEntity?) {
                    if (entity == null || !entity.isValid) {
                        callback(-1, null)
                    } else {
                        entity.cacheAuthKeyTime = System.currentTimeMillis()
                        // url cannot be null here, because empty URLs returned early above.
                        cacheAuthKeyMap[url!!] = entity
                        callback(SUCCESS, entity)
                    }
                }

                override fun onUiFailure(code: Int, msg: String?) {
                    callback(-1, null)
                }
            })
    }

    /**
     * Clearing the keys first means the next auth key request goes to the network. The alert
     * result arrives later through callNotify, not as a return value.
     */
    fun hasPopNotice() {
        cacheAuthKeyMap.clear()
        checkState()
    }

    /**
     * A null params keeps the current URL and auth appid but still runs the preload check. Preload
     * happens only when the login module returns a non-empty region.
     */
    fun initUrl(params: String?, isSave: Boolean = true) {
        if (params != null) {
            url = params
            val authQuery = NoticeUtils.getUriQuery(params, "auth_appid")
            if (!TextUtils.isEmpty(authQuery)) {
                authAppid = authQuery!!
            }
            if (isSave) {
                NoticeUtils.saveAnnounceUrl(SDKConfig.instance.activity, url)
            }
        }
        val token = FrameworkHandler.instance.moduleCallReturn("login", "get_region")
        if (!TextUtils.isEmpty(token)) {
            cacheUnLoginUrl()
        }
    }

    /**
     * Needs both a URL and NoticeUtils.region. When the user is logged in and a hidden login
     * dialog exists, that dialog is revealed and consumed instead of building a new one.
     */
    fun open() {
        if (TextUtils.isEmpty(url)) {
            ComboLog.e("open notice , but the url is empty!")
            return;
        }

        if (TextUtils.isEmpty(NoticeUtils.region)) {
            NoticeUtils.showToast("combo_notice_auth_key_failed")
            return;
        }

        val hasLogin = FrameworkHandler.instance.moduleCallReturn("login", "has_login_info")
        if ("true" == hasLogin && null != loginCacheDialog) {
            dialogCache[loginCacheDialog!!] = true
            loginCacheDialog?.reshow()
            loginCacheDialog = null;
            return;
        }
        // A fresh URL is built for the current login state, a new dialog is shown, and the local
        // server is started.
        getUrl(true) { url ->
            startUrl(url)
            startServer(true)
        }
    }

    /**
     * Missing keys set game or gameBiz to null, which makes checkState stop at the game check.
     */
    fun setGameConfig(params: String?) {
        val paramsMap = FrameworkTools.jsonToMapSafety(params)
        game = paramsMap["game"]?.toString()
        gameBiz = paramsMap["game_biz"]?.toString()
    }

    /**
     * Rebuilds the preload, for example after the server changed, but only when a base URL is
     * known.
     */
    fun setServerId() {
        if (!TextUtils.isEmpty(this.url)) {
            cacheUnLoginUrl()
        }
    }

    /**
     * Returns true only when a logged-in user has a hidden login dialog that gets revealed here.
     * Off the main thread the check is posted to the main looper and the caller waits for it.
     */
    fun showPopNotice(): Boolean {
        if (!needShowPopNotice) {
            ComboLog.d("not show pop notice main,case needShowPopNotice :$needShowPopNotice")
            return false
        }
        val config = BaseInfo.instance.config
        val closeNoticePreload = if (config.containsKey("notice_preload_disable")) {
            "true" == config["notice_preload_disable"].toString()
        } else {
            false
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            var result = -1
            val latch = CountDownLatch(1)
            mMainHandler.post(object : Runnable {
                override fun run() {
                    // With preload disabled, cacheLoginUrl built no dialog, so a hidden one is
                    // made now. The login check just below reveals it at once.
                    if (closeNoticePreload) {
                        getUrl() { url ->
                            loginCacheDialog = startUrl(url, false)
                            startServer(true)
                        }
                    }
                    val hasLogin =
                        FrameworkHandler.instance.moduleCallReturn("login", "has_login_info")
                    if ("true" == hasLogin && null != loginCacheDialog) {
                        dialogCache[loginCacheDialog!!] = true
                        loginCacheDialog?.reshow()
                        loginCacheDialog = null;
                        result = 0
                        needShowPopNotice = false
                        ComboLog.d("show pop notice main 0")
                    } else {
                        result = 1
                        ComboLog.d("show pop notice main 1")
                    }
                    latch.countDown()
                }
            })
            // Blocks the calling thread until the posted block has set result to 0 or 1, so
            // the caller always gets an answer that reflects the main-thread check. Because the
            // waiting thread is never the main looper here, the posted block can still run. The
            // latch makes the write to result visible to this thread.
            latch.await()
            return result == 0
        } else {
            var result = -1;
            if (closeNoticePreload) {
                getUrl() { url ->
                    loginCacheDialog = startUrl(url, false)
                    startServer(true)
                }
            }
            val hasLogin =
                FrameworkHandler.instance.moduleCallReturn("login", "has_login_info")
            if ("true" == hasLogin && null != loginCacheDialog) {
                dialogCache[loginCacheDialog!!] = true
                loginCacheDialog?.reshow()
                loginCacheDialog = null;
                result = 0
                needShowPopNotice = false
            } else {
                result = 1
            }

            return result == 0;
        }
    }

    /**
     * A URL without auth_appid, or a user without login info, opens as given. Otherwise an auth
     * key is fetched and authkey, authkey_ver and sign_type are written into the URL. If fetching
     * fails, the unchanged URL is opened.
     */
    fun startNewUrl(url: String?) {
        val authAppid = NoticeUtils.getUriQuery(url, "auth_appid")
        if (TextUtils.isEmpty(authAppid)) {
            startUrl(url)
        } else {
            val hasLogin =
                FrameworkHandler.instance.moduleCallReturn("login", "has_login_info")
            if ("true" == hasLogin) {
                getAuthKey(authAppid!!, url) { code, entity ->
                    if (code == SUCCESS) {
                        val params = hashMapOf<String, String?>()
                        params["authkey_ver"] = entity?.authKeyVer?.toString()
                        params["sign_type"] = entity?.signType?.toString()
                        params["authkey"] = entity?.authKey;
                        startUrl(NoticeUtils.replaceOrAddQuery(url, params))
                    } else {
                        startUrl(url)
                    }
                }
            } else {
                startUrl(url)
            }
        }
    }

    /**
     * Starts the server when forced or when any dialog, shown or hidden, is in dialogCache.
     */
    fun startServer(startAnyWay: Boolean = false) {
        if (startAnyWay || dialogCache.isNotEmpty()) {
            ComboLog.d("local http start")
            LocalHttpManager.instance.start()
        }
    }

    /**
     * Stops the server whether or not dialogs remain in dialogCache.
     */
    fun stopServer() {
        LocalHttpManager.instance.stop()
    }
}

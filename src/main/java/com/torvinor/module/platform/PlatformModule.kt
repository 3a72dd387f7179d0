/*
 * Routes game-side calls to the platform implementation (`PlatformTemp`) chosen for the current
 * environment, and answers queries from other modules out of `SDKData`. `attachBaseContext` loads
 * implementation classes by reflection into `cacheTemp`, each paired with the environment numbers
 * it serves. The `set_env` module call then picks `mTemp` from that map. `invoke` and
 * `invokeReturn` dispatch on the function name, either to fixed handlers (`PlatformHandler`,
 * `CallbackManager`, `QRManager`) or reflectively to a method on `mTemp`. Lifecycle callbacks go
 * only to `mTemp` once it is chosen, and to every cached implementation before that; `init` and
 * `appOnCreate` reach implementations only if `attachBaseContext` has already filled `cacheTemp`.
 */
package com.torvinor.module.platform

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import com.torvinor.framework.base.BaseModule
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.constants.PlatformConst
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.qr.QRManager
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.H
import com.torvinor.support.base.Icon
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.torvinor.support.config.ConfigCenter
import com.landaren.combo.base.annotations.DeprecatedComboModule
import org.json.JSONObject

@DeprecatedComboModule(dispatchPath = "login", moduleName = "LoginModule")
object PlatformModule : BaseModule() {

    /**
     * Map key under which a `params` string that is not a JSON object is stored whole, so
     * reflective targets still receive it.
     */
    const val DEFAULT_KEY: String = "default_key"
    const val RESULT_DATA: String = "result_data"
    /**
     * In this file it is assigned only by `set_env`, and may be reset to null there if no cached
     * implementation lists the current env. While it is null, most `invoke` branches do nothing
     * through safe calls, and `invokeReturn` returns an error result.
     */
    var mTemp: PlatformTemp? = null

    /**
     * Read fresh from `SDKInfo` on every access, and handed to the implementation when `set_env`
     * selects it.
     */
    val gameResType: String
        get() = SDKInfo.targetGame()

    // 已加载的平台实现及其适用的环境列表
    private val cacheTemp = hashMapOf<PlatformTemp, List<Int>>()

    /**
     * Returns the first implementation whose env list contains `SDKInfo.envInfo.env`. For example,
     * with {A:[1], B:[2]} and env 2 it returns B. `HashMap` iteration order is unspecified, so if
     * two lists share an env, which one wins is not defined. Returns null when no list matches or
     * the map is empty.
     */
    private fun findTemp(): PlatformTemp? {
        cacheTemp.entries.forEach {
            if (it.value.contains(SDKInfo.envInfo.env)) {
                return it.key
            }
        }
        return null
    }

    private fun isOs(env: String): Boolean = (env == "2") || (env == "3")

    private fun isDev(env: String): Boolean = (env == "1") || (env == "3")

    /**
     * The handler is initialised before the implementations; `cacheTemp` is empty unless
     * `attachBaseContext` ran first.
     */
    override fun init() {
        PlatformHandler.getInstance().init()
        cacheTemp.keys.forEach { it.init() }
    }

    override fun invoke(funcName: String, params: String?) {
        ComboLog.i("invoke funcName $funcName params $params")
        PlatformTools.kibanaReport(
            mapOf(
                "type" to "invoke",
                "func_name" to funcName,
                "params" to params
            )
        )
        // Parses `params` into a mutable map. A JSON object becomes a copy of its fields. Anything
        // that fails to parse (plain text, a JSON array, or null) falls into the catch. There, a
        // non-empty raw string is wrapped as {default_key: params}, e.g. "abc" becomes
        // {default_key: "abc"}, and an empty or null string yields a null map.
        val map: MutableMap<String, Any?>? = try {
            HashMap<String, Any?>(FrameworkHandler.instance.getMap(JSONObject(params)))
        } catch (e: Exception) {
            ComboLog.d("params is not the type of json")
            if (!TextUtils.isEmpty(params)) {
                hashMapOf<String, Any?>().apply { put(DEFAULT_KEY, params!!) }
            } else {
                ComboLog.d("params is null")
                null
            }
        }
        when (funcName) {
            "login_login" -> {
                FrameworkTracker.log(FrameworkTracker.GAME_CALL_LOGIN)
                PlatformHandler.getInstance().login(mTemp)
            }
            "login_logout" -> PlatformHandler.getInstance().logout(mTemp)
            "login_switch_role" -> {
                // Tries a method on `mTemp` named by `getFuncName`, which throws if that mapping
                // is null. Only when no such method runs does it fall back to logging out, skipped
                // when the logout type opens a dialog. It then reports success code 0 itself.
                var call = ClassUtils.invoke(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, map)
                if (!call) {
                    if (mTemp?.logoutType != PlatformConst.LogoutInfo.LOGOUT_TYPE_OPEN_DIALOG) {
                        mTemp?.logout()
                    }
                    CallbackManager.getInstance().callSwitchRoleResult(0, "switch role success")
                }
            }
            "login_scan_code" -> QRManager.getInstance().open(params)
            "login_exit" -> PlatformHandler.getInstance().exit(mTemp)
            "login_pay" -> {
                // The pay stage is traced before the request is handed on, so it is recorded even
                // if the handler fails.
                MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_PAY_INTERFACE)
                PlatformHandler.getInstance().pay(mTemp, map)
            }

            "login_get_product_list" -> PlatformHandler.getInstance().getProductList(mTemp, map)
            "login_set_language" -> PlatformHandler.getInstance().setLanguage(mTemp, map)
            "login_get_price_tier" -> PlatformHandler.getInstance().getPriceTier(params)

            // 监听游戏
            "login_enter_game" -> {
                // The role is stored from the raw `params` string, while the parsed map goes to
                // `map2extData`. That call runs before `onEnterGame` reads `SDKData.gameData`.
                // Afterwards the notice and push modules are told `enter_game` with an empty
                // payload.
                ComboDataReportUtils.setRole(params)
                PlatformHandler.getInstance().map2extData(map)
                mTemp?.onEnterGame(SDKData.getInstance().gameData)
                PlatformHandler.getInstance().enterGame()
                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
                FrameworkHandler.instance.moduleCall(
                    "login",
                    "notice",
                    "enter_game",
                    ""
                )
                FrameworkHandler.instance.moduleCall(
                    "login",
                    "push",
                    "enter_game",
                    ""
                )
            }
            "login_will_enter_game" -> {
                ComboDataReportUtils.setRole(params)
                PlatformHandler.getInstance().map2extData(map)
                // Logged for both branches, so `will_enter_game` is always tracked as an
                // enter-game event.
                FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
                // Overseas, the handler decides the outcome. Otherwise success code 0 is reported
                // at once and the same enter-game steps as `login_enter_game` follow, without
                // calling `setRole` again.
                if (H.isOversea()) {
                    PlatformHandler.getInstance().willEnterGame(mTemp, map)
                } else {
                    CallbackManager.getInstance().callWillEnterGameResult(0, "willEnterGame success")
                    mTemp?.onEnterGame(SDKData.getInstance().gameData)
                    PlatformHandler.getInstance().enterGame()
                    FrameworkHandler.instance.moduleCall(
                        "login",
                        "notice",
                        "enter_game",
                        ""
                    )
                    FrameworkHandler.instance.moduleCall(
                        "login",
                        "push",
                        "enter_game",
                        ""
                    )
                }
            }
            "login_create_role" -> {
                // Same order as entering the game: ext data is copied before the implementation
                // reads `gameData`.
                PlatformHandler.getInstance().map2extData(map)
                mTemp?.onCreateRole(SDKData.getInstance().gameData)
            }
            "login_level_up" -> {
                PlatformHandler.getInstance().map2extData(map)
                mTemp?.onLevelUp(SDKData.getInstance().gameData)
                // Only the notice module is told about a level-up; push is not.
                FrameworkHandler.instance.moduleCall(
                    "login",
                    "notice",
                    "level_up",
                    ""
                )
            }
            "login_exit_game" -> mTemp?.exitGame()
            "login_logout_without_confirm" -> {
                // The callback reports code 0 whether or not `logout` was called here.
                if (mTemp?.logoutType != PlatformConst.LogoutInfo.LOGOUT_TYPE_OPEN_DIALOG) {
                    mTemp?.logout()
                }
                CallbackManager.getInstance()
                    .callLogoutWithoutConfirm(0, "logout with confirm success")
            }

            // 打开用户中心
            "login_open_user_center" -> {
                mTemp?.openUserCenter()
            }
            // 打开客服
            "login_open_customer_service" -> {
                mTemp?.openCustomerService()
            }
            // 打开论坛
            "login_open_forum" -> {
                mTemp?.openForum()
            }
            "login_set_device_id" -> {
                // Sent to every cached implementation, not just `mTemp`, so it reaches them even
                // before `set_env` has chosen one. The boolean results are ignored.
                cacheTemp.entries.forEach {
                    ClassUtils.invoke(
                        it.key,
                        FrameworkHandler.instance.getFuncName(funcName)!!,
                        map
                    )
                }
            }
            "login_set_server_id" ->{
                // The raw `params` string itself becomes the server id, not a JSON field. An empty
                // or null value leaves the server id and the notice module untouched.
                if(!TextUtils.isEmpty(params)){
                    SDKData.getInstance().gameData.apply {
                        serverId = params!!
                    }
                    FrameworkHandler.instance.moduleCall(
                        "login",
                        "notice",
                        "set_server_id",
                        ""
                    )
                }
            }
            else -> {
                // Any other name is looked up reflectively on `mTemp`. If no method is invoked,
                // the caller's callback receives code -10 with "no such method".
                if (!ClassUtils.invoke(mTemp, FrameworkHandler.instance.getFuncName(funcName)!!, map)) {
                    SDKConfig.getInstance().callback(
                        funcName,
                        FrameworkHandler.instance
                            .getResultJson(
                                -10,
                                "no such method $funcName",
                                funcName
                            )
                    )
                }
            }
        }
    }

    override fun invokeReturn(funcName: String, params: String?): String? {
        ComboLog.i("invokeReturn funcName $funcName params $params")
        PlatformTools.kibanaReport(
            mapOf(
                "type" to "invokeReturn",
                "func_name" to funcName,
                "params" to params
            )
        )
        // This guard is what makes the `mTemp!!` calls below, and those in `getAccountName` and
        // `hasNickName`, non-null.
        if (mTemp == null) {
            return FrameworkHandler.instance
                .getResultJson(-10, "没有找到实体接入代码")
        }
        when (funcName) {
            "login_has_forum" -> {
                return mTemp!!.hasForum().toString()
            }
            "login_has_user_center" -> {
                return mTemp!!.hasUserCenter().toString()
            }
            "login_has_customer_service" -> {
                return mTemp!!.hasCustomerService().toString()
            }
            "login_get_account_name" -> {
                return getAccountName()
            }
            "login_get_asterisk_name" -> {
                // The implementation may supply its own masked name; the empty map is its
                // argument. A null result falls back to masking the account name locally, told
                // whether the implementation had a non-empty name of its own.
                val name = ClassUtils.invokeReturn(
                    mTemp,
                    FrameworkHandler.instance.getFuncName(funcName)!!,
                    hashMapOf<String, Any?>()
                )
                PlatformTools.kibanaReport(mutableMapOf<String, Any?>("result" to name?.toString()))
                return (if (name == null) {
                    PlatformTools.getAsteriskName(getAccountName(), hasNickName())
                } else {
                    name.toString()
                })
            }
            "login_has_scan_func" -> {
                // Checks run in order and the first match wins. QR disabled gives "false"; a
                // channel id other than 1 gives "true"; otherwise a user whose "guest" value is
                // `true` gives "false". For example, QR enabled with channel 1 and no user data
                // gives "true", because the null comparison is not `true`.
                return when {
                    (!SDKData.getInstance().initData.qrEnabled) -> {
                        false.toString()
                    }
                    (SDKInfo.getChannelId() != 1) -> {
                        true.toString()
                    }
                    (SDKData.getInstance().userData?.getDataByKey("guest") == true) -> {
                        false.toString()
                    }
                    else -> {
                        true.toString()
                    }
                }
            }
            else -> {
                // Same parsing rules as in `invoke`: a JSON object becomes a map, a non-empty
                // non-JSON string is wrapped under `DEFAULT_KEY`, and empty or null gives null.
                var map: MutableMap<String, Any?>? 
                try {
                    map = HashMap<String, Any?>(FrameworkHandler.instance.getMap(JSONObject(params)))
                } catch (e: Exception) {
                    ComboLog.d("params is not the type of json")
                    map = if (!TextUtils.isEmpty(params)) {
                        hashMapOf<String, Any?>().apply { put(DEFAULT_KEY, params!!) }
                    } else {
                        ComboLog.d("params is null")
                        null
                    }
                }
                val returnData = ClassUtils.invokeReturn(
                    mTemp,
                    FrameworkHandler.instance.getFuncName(funcName)!!,
                    map
                )
                // A null result counts as a missing method, so an existing method that returns
                // null also yields the -10 error.
                if (returnData != null) {
                    return returnData.toString()
                } else {
                    return FrameworkHandler.instance
                        .getResultJson(-10, "no such method $funcName")
                }
            }
        }
    }

    override fun moduleCall(fromModuleName: String, funcName: String, params: String?) {
        ComboLog.i("module call , from module name -> $fromModuleName,func name -> $funcName,params -> $params")
        // Only `set_env` is handled; other names are ignored after logging.
        when (funcName) {
            "set_env" -> {
                // The implementation is re-selected on every `set_env`, so a later env with no
                // matching list clears `mTemp`.
                mTemp = findTemp()
                mTemp?.apply {
                    setGameResType(this@PlatformModule.gameResType)
                }
                // The handler receives `params` even when it is empty, but the implementation only
                // receives non-empty values.
                PlatformHandler.getInstance().setEnv(params)
                if (!TextUtils.isEmpty(params)) {
                    mTemp?.apply { setEnv(params!!) }
                }
            }
        }
    }

    override fun setDevParams(params: String) {
    }

    override fun appOnCreate(app: Application) {
        // Forwarded to every cached implementation, since none has been selected yet at this
        // stage.
        cacheTemp.keys.forEach { it.appOnCreate(app) }
    }

    override fun attachBaseContext(context: Context, params: String?) {
        ComboLog.d("platform attach base context :$params")
        var cn = mutableListOf<Int>()
        var os = mutableListOf<Int>()
        // Groups configured env numbers by area. Entries with an unknown area are logged and
        // dropped.
        ConfigCenter.configurations().forEach {
            when (it.area) {
                "cn" -> cn.add(it.env)
                "os" -> os.add(it.env)
                else -> ComboLog.e("find unknown area '${it.area}' in runtime config")
            }
        }
        // jar包接入时，实现类和环境由运行时配置指定
        val jarClass = ConfigCenter.runtimeConfig().extensionValue("jar_name")
        // When a jar class is configured, only that class is loaded, and it serves one env. A
        // missing or non-numeric "env" value becomes 0.
        if (jarClass != null) {
            val envStr = ConfigCenter.runtimeConfig().extensionValue("env")
            val env = envStr?.let {
                try {
                    it.toInt()
                } catch (e: java.lang.Exception) {
                    0
                }
            } ?: 0
            ClassUtils.classLoading<PlatformTemp>(jarClass, false)
                ?.let { cacheTemp.put(it, listOf(env)) }
        } else {
            // Each fixed class is added only if loading it returns non-null, so either list may
            // end up unused.
            ClassUtils.classLoading<PlatformTemp>("com.torvinor.forMDK.PluginImpl", false)
                    ?.let { cacheTemp.put(it, cn) }
            ClassUtils.classLoading<PlatformTemp>("com.torvinor.forMDKOS.PluginImpl", false)
                    ?.let { cacheTemp.put(it, os) }
        }

        // Implementations get the context before the handler does.
        cacheTemp.keys.forEach { it.attachBaseContext(context) }
        PlatformHandler.getInstance().attachBaseContext(context)
    }

    override fun moduleCallReturn(funcName: String, params: String?): String? {
        return when (funcName) {
            "has_login_info" -> (!TextUtils.isEmpty(

                SDKData.getInstance().gameData.serverId) && !TextUtils.isEmpty(
                    SDKData.getInstance().gameData.roleId)).toString()
            "get_account_type" -> SDKData.getInstance()
                .userData?.accountType?.toString()
            "get_region" -> SDKData.getInstance().gameData.serverId
            "get_level" -> SDKData.getInstance().gameData.roleLevel
            "get_role_id" -> SDKData.getInstance().gameData.roleId
            "get_combo_token" -> SDKData.getInstance()
                .userData?.token
            "get_open_id" -> SDKData.getInstance().userData?.openId
            "get_string" -> PlatformTools.getString(params)
            "get_icon_path" -> if (TextUtils.isEmpty(params)) ""
            else Icon.getIcon(params!!)
            else -> ""
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The same pattern holds for every lifecycle callback below: once an implementation is
        // selected it alone is notified, otherwise all cached implementations are.
        if (mTemp != null) {
            mTemp?.onActivityResult(requestCode, resultCode, data)
            return
        }
        cacheTemp.entries.forEach { it.key.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onAppBackground() {
        super.onAppBackground()
        // The handler is notified first, whether or not an implementation is selected.
        PlatformHandler.getInstance().onAppBackground()
        if (mTemp != null) {
            mTemp?.onAppBackground()
            return
        }
        cacheTemp.entries.forEach { it.key.onAppBackground() }
    }

    override fun onAppForward() {
        super.onAppForward()
        // As with backgrounding, the handler hears about it before any implementation.
        PlatformHandler.getInstance().onAppForward()
        if (mTemp != null) {
            mTemp?.onAppForward()
            return
        }
        cacheTemp.entries.forEach { it.key.onAppForward() }
    }

    override fun onBackPressed() {
        if (mTemp != null) {
            mTemp?.onBackPressed()
            return
        }
        cacheTemp.entries.forEach { it.key.onBackPressed() }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (mTemp != null) {
            mTemp?.onConfigurationChanged(newConfig)
            return
        }
        cacheTemp.entries.forEach { it.key.onConfigurationChanged(newConfig) }
    }

    override fun onDestroy() {
        if (mTemp != null) {
            mTemp?.onDestroy()
            return
        }
        cacheTemp.entries.forEach { it.key.onDestroy() }
    }

    override fun onNewIntent(intent: Intent?) {
        if (mTemp != null) {
            mTemp?.onNewIntent(intent)
            return
        }
        cacheTemp.entries.forEach { it.key.onNewIntent(intent) }
    }

    override fun onPause() {
        if (mTemp != null) {
            mTemp?.onPause()
            return
        }
        cacheTemp.entries.forEach { it.key.onPause() }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        if (mTemp != null) {
            mTemp?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        cacheTemp.entries.forEach {
            it.key.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onRestart() {
        if (mTemp != null) {
            mTemp?.onRestart()
            return
        }
        cacheTemp.entries.forEach { it.key.onRestart() }
    }

    override fun onResume() {
        if (mTemp != null) {
            mTemp?.onResume()
            return
        }
        cacheTemp.entries.forEach { it.key.onResume() }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (mTemp != null) {
            mTemp?.onSaveInstanceState(outState)
            return
        }
        cacheTemp.entries.forEach { it.key.onSaveInstanceState(outState) }
    }

    override fun onStart() {
        if (mTemp != null) {
            mTemp?.onStart()
            return
        }
        cacheTemp.entries.forEach { it.key.onStart() }
    }

    override fun onStop() {
        if (mTemp != null) {
            mTemp?.onStop()
            return
        }
        cacheTemp.entries.forEach { it.key.onStop() }
    }

    /**
     * Prefers the implementation's non-empty account name. Otherwise it uses the user's `openId`,
     * or an empty string when there is no user data. It relies on the guard in `invokeReturn` for
     * a non-null `mTemp`.
     */
    private fun getAccountName(): String {
        val accountName = mTemp!!.getAccountName()
        return if (!TextUtils.isEmpty(accountName)) {
            accountName!!
        } else {
            if (SDKData.getInstance().userData == null) ""
            else SDKData.getInstance()
                .userData!!.openId
        }
    }

    /**
     * Asks the implementation again rather than reusing `getAccountName`, so the `openId` fallback
     * never counts as a nickname.
     */
    private fun hasNickName(): Boolean {
        return !TextUtils.isEmpty(mTemp!!.getAccountName())
    }
}

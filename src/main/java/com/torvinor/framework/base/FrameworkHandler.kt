/*
 * Routes calls from the game to plugin modules and passes Android lifecycle events on to them.
 * attachBaseContext must run first: it sets up logging, analytics and remote config, then loads
 * the module map by reflection and registers it with the callback manager. Until then modules is
 * null, so lifecycle forwarding does nothing and invoke ends the process. Game calls are named
 * "<module>_<func>": invoke and invokeReturn split off that prefix to pick one module, or every
 * module when it is "all", and rewrite a few names and parameters on the way. Results go back to
 * the game through callback, which runs on the main thread.
 */
package com.torvinor.framework.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.torvinor.framework.ComboCallback
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.http.ChangeUrlInterceptor
import com.torvinor.framework.http.OfficialChangeUrlInterceptor
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.H
import com.torvinor.support.base.KibanaDataReport
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.torvinor.support.config.ConfigCenter
import com.landaren.combo.config.ConfigCenter as ComboConfigCenter
import com.landaRen.sdk.analysis.AnalysisSDK
import com.landaRen.support.http.HttpUtils
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.HttpUtils.addInterceptor
import com.landaRen.support.utils.AppStatusManager
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.ModulesManager
import com.landaren.combo.base.IComboModuleFactory
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ApplicationStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.interf.IGameLifecycle
import org.json.JSONException
import org.json.JSONObject
import kotlin.system.exitProcess

/**
 * Singleton: the constructor is private, so instance (the one object held by FrameworkHolder) is
 * the only way in.
 */
class FrameworkHandler private constructor() : AppLifecycle {

    /**
     * Set only in attachBaseContext, so moduleCallback must not run before that or reading this
     * lateinit throws.
     */
    private lateinit var moduleCallbackManager: ModuleCallbackManager

    companion object {
        const val FUNC_NAME = "func_name"
        const val MODULE_NAME = "module_name"
        const val ALL = "all"
        const val NEEDED_CHANGE_URL = "needed_change_url"
        val instance = FrameworkHolder.holder
    }

    object FrameworkHolder {
        val holder = FrameworkHandler()
    }

    /**
     * Maps a module prefix (the factory's key, e.g. "info") to that module's singleton. It stays
     * null until attachBaseContext fills it, and every null-safe loop below is then a no-op.
     */
    private var modules: Map<String, BaseModule>? = null

    /**
     * Bound to the main looper, so callback delivers results on the UI thread whatever thread the
     * module calls from.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * 解析modules,并生成对应的module实现类
     * @throws RuntimeException 未找到对应class loader时抛出运行时异常
     * @return Map<String, BaseModule> 返回平级子module
     */
    private fun loadSupportedModules(): Map<String, BaseModule> {
        //加载统一入口的IComboModuleFactory
        val classLoader = FrameworkHandler::class.java.classLoader
            ?: throw RuntimeException("cannot found classloader when load support Modules.")
        // The factory class is found by its fixed name, not by an import; if it is absent,
        // loadClass throws and startup fails.
        val moduleFactory =
            classLoader.loadClass("com.landaren.combo.ComboModuleFactoryImpl")
                .newInstance() as IComboModuleFactory

        //加载IComboModuleFactory所扫描到的子module
        val modulesMap = mutableMapOf<String, BaseModule>()
        // Each entry maps a module key to a class name. A class that cannot be loaded yields null
        // and is skipped, so the map holds only modules present in the build.
        for (entry: MutableMap.MutableEntry<String, String> in moduleFactory.loadSupportModules().entries) {
            val baseModule = constructBaseModule(entry.value)
            baseModule?.let {
                modulesMap[entry.key] = it
            }
        }

        return modulesMap
    }

    private fun constructBaseModule(moduleName: String): BaseModule? {
        val classLoader = FrameworkHandler::class.java.classLoader
            ?: throw RuntimeException("cannot found classloader when load support Modules.")
        val clazz = try {
            classLoader.loadClass(moduleName)
        } catch (e: Exception) {
            return null
        }
        // Reads the static INSTANCE field that a Kotlin object declares, so each module is a
        // singleton shared with the rest of the process. A loadable class without that field makes
        // getField throw rather than return null.
        val instanceField = clazz.getField("INSTANCE")
        return instanceField.get(null) as BaseModule
    }

    /**
     * Splits at the first '_' only. For example, "info_get_user_info" gives module "info" and func
     * "getUserInfo" after camel-casing. An empty name or one with no '_' gives null.
     */
    fun parseFuncName(funcName: String): Map<String, String>? {
        if (funcName.isEmpty() || "_" !in funcName) {
            return null
        }
        val result = mutableMapOf<String, String>()
        result[MODULE_NAME] = funcName.substring(0, funcName.indexOf("_"))
        result[FUNC_NAME] =
            standardFuncName(funcName.substring(funcName.indexOf("_") + 1, funcName.length))
        return result
    }

    // 获取带module_name的func_name
    fun getFuncName(str: String):String? {
        // Returns only the camel-cased part after the prefix; "pay_open_page" gives "openPage".
        return parseFuncName(str)?.get(FUNC_NAME)
    }

    private fun standardFuncName(funcName: String): String {
        if (!funcName.contains("_")) {
            return funcName
        }
        // dropLastWhile removes trailing empty pieces, so "open_" becomes "open" and not "open"
        // plus an empty segment.
        val tmp = funcName.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in tmp.indices) {
            // The first piece keeps its case, so "get_user_info" becomes "get" + "User" + "Info".
            if (i >= 1) {
                tmp[i] = captureName(tmp[i])
            }
        }
        return tmp.joinToString("")
    }

    private fun captureName(name: String): String {
        if (name.isEmpty()) {
            return name
        }
        val cs = name.toCharArray()
        // The first character is turned into uppercase, so "user_info" becomes "userInfo". An
        // empty segment ("a__b") is kept empty.
        cs[0] = Character.toUpperCase(cs[0])
        return cs.joinToString("")
    }

    /**
     * Same first-'_' split as parseFuncName, but the tail is left raw; invoke uses it only to
     * reject names without '_' and as the fallback dispatcher key.
     */
    private fun splitInvokeFunc(funcName: String): Pair<String, String>? {
        if (TextUtils.isEmpty(funcName) || "_" !in funcName) {
            return null
        }

        return Pair(funcName.substring(0, funcName.indexOf("_")),
                funcName.substring(funcName.indexOf("_") + 1, funcName.length))
    }

    /**
     * Synchronous variant of invoke: the module returns its result directly. An "invokeReturn"
     * report is sent before the call and a "callback" report with the result after it.
     */
    fun invokeReturn(funcName: String, params: String?): String? {
        //上报invoke-return
        ComboDataReportUtils.report("invokeReturn", funcName, params)
        //获取对应的module name
        val map = parseFuncName(funcName)
        if (modules?.containsKey(map?.get(MODULE_NAME))!!) {
            // The module gets the full name, prefix included, not the split func part.
            return modules?.get(map?.get(MODULE_NAME))!!.invokeReturn(funcName, params).apply {

                //上报callback
                ComboDataReportUtils.report("callback", funcName, params, this)
            }
        }
        // An unknown prefix gets a JSON error built by getResultJson instead of null, and it is
        // still reported as a callback.
        return getResultJson(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method $funcName").apply {

            //上报callback
            ComboDataReportUtils.report("callback", funcName, params, this)
        }
    }

    fun invoke(funcName: String, params: String?) {

        // Names without '_' are dropped here, before any report or dispatch.
        val invokePair = splitInvokeFunc(funcName) ?: return

        // 新框架调用
        // dispatcher keys may hold '_' themselves ("user_agreement"): the longest key that opens the name wins
        val dispatcherKey = ModulesManager.dispatchers().keys.filter { funcName.startsWith(it + "_") }
            .maxByOrNull { it.length } ?: invokePair.first
        // If no key matches, the fallback is the text before the first '_', and the lookup may
        // then find no dispatcher.
        val invokeDispatcher = ModulesManager.dispatchers()[dispatcherKey]
        invokeDispatcher?.also {
            Log.v("combo", "new dispatch: $funcName ($params)")
            // Strips "<key>_" so "user_agreement_show" reaches the dispatcher as "show". Execution
            // then carries on, so the legacy modules below can also receive the same call.
            invokeDispatcher.invoke(funcName.substring(dispatcherKey.length + 1), params, -1)
        }

        //当没有加载到module的时候，执行System exit
        if(modules == null){
            // modules is only set in attachBaseContext, so an invoke that arrives earlier
            // terminates the process.
            exitProcess(0)
        }

        //上报invoke
        ComboDataReportUtils.report("invoke", funcName, params)

        // 登录相关的需要转发到game_lifecycle模块
        if (funcName == "login_enter_game" || funcName == "login_will_enter_game") {
            // Each module that implements IGameLifecycle is told the role and server from the
            // params JSON. The JSON is parsed once per such module.
            for (module in ModulesManager.comboModules()) {
                if (module is IGameLifecycle) {
                    val paramsJson = JSONObject(params)
                    module.enterGame(
                            paramsJson.optString("role_id")?:"",
                            paramsJson.optString("server_id")?:""
                    )
                }
            }
        }

        //进行函数转换
        var finalFuncName =
            if (funcName in listOf("login_enter_game", "login_create_role", "login_level_up")) {
                // Turns "login_enter_game" into "all_enter_game" so the event is broadcast to
                // every module; "login_will_enter_game" is not in this list and keeps its name.
                funcName.replace("login", "all")
            } else {
                funcName
            }
        //增加注入模块
        if (finalFuncName == "all_set_env") { //如果调用了set_env,则将其丢到info module中
            // "all_set_env" is sent only to the "info" module as "info_set_env", after the env is
            // applied to both config centres and H.
            finalFuncName = finalFuncName.replace("all", "info")
            // A null env means no module is called at all.
            if (params == null) {
                return
            }
            val theEnv = params.toInt()
            ConfigCenter.setEnv(theEnv)
            ComboConfigCenter.setEnv(theEnv)
            H.setEnv(params)
            //上报环境修改
            AnalysisSDK.instance.setUrl(ConfigCenter.currentConfig().dataReportDomain)
        }
        //多区功能
        if (finalFuncName == "all_set_env_and_gamebiz") { //如果调用了set_env,则将其丢到info module中
            // All three keys must be present; getString throws JSONException on a missing key,
            // which ends the whole call before any module is reached.
            try {
                val paramsJson = JSONObject(params)
                val env = paramsJson.getString("env")
                // The rename happens only after "env" is read, so a failed parse never leaves the
                // name changed.
                finalFuncName = finalFuncName.replace("all", "info")
                val envParam = paramsJson.getString("env")
                val gameBizParam = paramsJson.getString("game_biz")
                ConfigCenter.setEnv(envParam.toIntSafely(), gameBizParam)
                ComboConfigCenter.setEnv(envParam.toIntSafely(), gameBizParam)
                H.setEnv(env)
                //上报环境修改
                AnalysisSDK.instance.setUrl(ConfigCenter.currentConfig().dataReportDomain)
            } catch (e: JSONException) {
                ComboLog.w("all_set_env_and_gamebiz  param is not the type of json", e)
                return
            }
        }
        val map = parseFuncName(finalFuncName)
        //增加注入模块（语言处理）
        var theParams = params
        if (finalFuncName == "all_set_language") {
            // The raw value is recorded for notices before it is normalised for modules.
            SDKInfo.getCallerInfo().noticeLanguage = params ?: ""
            // Overseas builds pass the given language through and fall back to "en" when it is
            // empty; other builds always send "zh-cn" whatever was passed.
            if (H.isOversea()) {
                if (TextUtils.isEmpty(params)) theParams = "en"
            } else {
                theParams = "zh-cn"
            }
        }

        // combo初始化
        if (finalFuncName == "all_game_init") {
            // 启动耗时记录
            FrameworkTracker.log(FrameworkTracker.COMBO_INIT)
            // Runs before the broadcast below, so modules handling "all_game_init" see base info
            // already initialised.
            BaseInfo.instance.gameInit()
            com.torvinor.module.platform.CommonUIManager.registerCommonUIEvents()
        }

        // Broadcast: each module gets the name with "all" swapped for its own key, e.g.
        // "all_game_init" becomes "pay_game_init" for key "pay".
        if (ALL == map?.get(MODULE_NAME)) {
            modules?.forEach {
                it.value.invoke(finalFuncName.replace(ALL, it.key), theParams)
            }
        } else if (modules?.containsKey(map?.get(MODULE_NAME)) == true) {
            // An unknown prefix is silently ignored here, unlike invokeReturn.
            modules?.get(map?.get(MODULE_NAME))?.invoke(finalFuncName, theParams)
        }

    }

    /**
     * Needs attachBaseContext to have loaded modules already, or no module is initialised.
     * SDKConfig is set up with the game callback before any module's init runs.
     */
    fun init(activity: Activity, callback: ComboCallback) {

        //设置应用状态
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.AppStatus.STATUS_NORMAL);

        //初始化SDK配置
        SDKConfig.instance.init(activity, callback);

        modules?.forEach {
            it.value.init()
        }
        // The URL-rewriting interceptors are registered on both HTTP helpers after module init.
        HttpUtils.addInterceptor(changeUrlInterceptor)
        addInterceptor(changeUrlInterceptorKt)
        OkhttpHelper.addOkHttpClientsInterceptor(changeUrlInterceptor)
    }

    /**
     * Module-to-module call. An empty or null moduleName fans out to every module; an unknown name
     * is dropped without a log.
     */
    fun moduleCall(fromModuleName: String, moduleName: String? = "", funcName: String?, params: String?) {
        ComboLog.i("module call fromModuleName-->$fromModuleName,moduleName-->$moduleName,funcName-->$funcName,params-->$params");
        if (modules == null) {
            ComboLog.w("modules is empty");
            return;
        }
        if (funcName == null) {
            ComboLog.e("funcName is null");
            return;
        }

        //当没有传moduleName的时候寻找所有的该方法去执行
        if (moduleName.isNullOrEmpty()) {
            modules?.values?.forEach {
                it.moduleCall(fromModuleName, funcName, params);
            }
        } else if (modules?.containsKey(moduleName) == true) {
            modules?.get(moduleName)?.moduleCall(fromModuleName, funcName, params)
        }
    }

    /**
     * Returns an empty string for every failure case (no modules, null funcName, unknown module),
     * so callers cannot tell a failure from an empty result.
     */
    fun moduleCallReturn(moduleName: String?, funcName: String?, params: String? = ""): String? {
        ComboLog.i("module call return moduleName-->$moduleName,funcName-->$funcName,params-->$params");
        if (modules == null) {
            ComboLog.w("modules is empty");
            return "";
        }
        if (funcName == null) {
            ComboLog.e("funcName is null");
            return ""
        }
        return if (modules?.containsKey(moduleName) == true) {
            return modules?.get(moduleName)!!.moduleCallReturn(funcName, params)
        } else {
            ""
        }

    }

    fun moduleCallback(moduleName: String?, result: String?) {
        moduleCallbackManager?.callback(moduleName, result)
    }

    /**
     * 原生sdk回调game
     */
    fun callback(funcName: String?, data: String?) {
        // Delivery and the "callback" report both run later on the main thread, in that order. A
        // null game callback skips delivery but still reports when funcName is set.
        mMainHandler.post {
            SDKConfig.instance.callback?.onResult(funcName, data);
            if (funcName != null) {
                ComboDataReportUtils.report("callback", funcName, null, data)
            }
        }
    }

    /**
     * Each Activity lifecycle hook below records the new status in LifecycleManager before
     * forwarding, so modules that query it see the current state. An exception from one module
     * stops the rest.
     */
    override fun onDestroy() {
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_DESTROY)
        modules?.forEach {
            it.value.onDestroy();
        }
    }

    /**
     * Steps run in order: the log init result is passed to AnalysisSDK, and remote config is ready
     * before modules are loaded and attached.
     */
    fun attachBaseContext(context: Context) {
        //初始化kibana日志上报能力
        KibanaDataReport.getInstance().init(context)
        //初始化日志
        val logInitResult = ComboLog.init(context, "TorviNor")
        //初始化AnalysisSDK
        AnalysisSDK.instance.init(context, logInitResult);
        // 初始化远程配置
        ConfigCenter.init(context)

        // The result is never null, but it may be empty if no module class was found.
        modules = loadSupportedModules()
        if (modules == null) {
            ComboLog.e("it can not parse the channel config,please check it!!")
            return
        }

        modules?.forEach {
            // Every module is attached with an empty second argument.
            it.value.attachBaseContext(context, "")
        }

        moduleCallbackManager = ModuleCallbackManager()
        moduleCallbackManager.register(modules)
    }

    /**
     * Builds e.g. {"ret":0,"msg":"ok"}; "funcName" and "data" are added only when given. Key order
     * follows the HashMap, not insertion order.
     */
    fun getResultJson(code: Int, msg: String, funcName: String? = null, data: Map<String, Any>? = null): String {
        val argMap: MutableMap<String, Any> = HashMap()
        argMap["ret"] = code
        argMap["msg"] = msg
        if (funcName != null) {
            argMap["funcName"] = funcName
        }
        if (null != data) {
            argMap["data"] = data
        }


        return GsonUtils.toString(argMap)
    }

    /**
     * Shallow copy: nested JSONObject or JSONArray values are stored as they are, not converted to
     * maps. A key whose get fails is logged and left out.
     */
    fun getMap(jsonObj: JSONObject): Map<String, Any> {
        val map = HashMap<String, Any>()
        val keys = jsonObj.keys()
        var key: String
        var value: Any
        while (keys.hasNext()) {

            key = keys.next()
            try {
                value = jsonObj.get(key)
                map[key] = value
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return map
    }

    override fun onStart() {
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_START)

        modules?.forEach {
            it.value.onStart()
        }
    }

    override fun onRestart() {
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_RESTART)
        modules?.forEach {
            it.value.onRestart()
        }
    }

    override fun onResume() {
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_RESUME)
        modules?.forEach {
            it.value.onResume()
        }
    }

    override fun onPause() {
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_PAUSE)
        modules?.forEach {
            it.value.onPause()
        }
    }

    override fun onStop() {
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_STOP)
        modules?.forEach {
            it.value.onStop()
        }
    }

    /**
     * These forwarders only pass the event on and record no status in LifecycleManager.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        modules?.forEach {
            it.value.onSaveInstanceState(outState)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        modules?.forEach {
            it.value.onConfigurationChanged(newConfig)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        modules?.forEach {
            it.value.onNewIntent(intent)
        }
    }

    fun onAttachedToWindow() {
        modules?.forEach {
            it.value.onAttachedToWindow()
        }
    }

    fun onDetachedFromWindow() {
        modules?.forEach {
            it.value.onDetachedFromWindow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        modules?.forEach {
            it.value.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        modules?.forEach {
            it.value.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onBackPressed() {
        LifecycleManager.updateActivityStatus(ActivityStatus.ON_BACK_PRESSED)
        modules?.forEach {
            it.value.onBackPressed()
        }
    }

    /**
     * Called with the Application; it only reaches modules once attachBaseContext has filled the
     * map.
     */
    fun appOnCreate(app: Application) {
        modules?.forEach {
            it.value.appOnCreate(app)
        }
    }

    /**
     * Property initialisers run during construction, so both interceptors exist before init adds
     * them.
     */
    private val changeUrlInterceptor = ChangeUrlInterceptor()
    private val changeUrlInterceptorKt = OfficialChangeUrlInterceptor()

    /***
     * app转后台
     */
    fun onAppBackground() {
        // Status and observers are updated before any module is told.
        LifecycleManager.updateApplicationStatus(ApplicationStatus.ON_APP_ENTER_BACKGROUND)
        LifecycleObservable.invokeApplicationBackground()
        modules?.forEach {
            // Each module is guarded on its own, so one failing module is logged at debug level
            // and the others are still notified.
            try {
                it.value.onAppBackground()
            } catch (e: Exception) {
                ComboLog.d("${it.key} onAppBackground",e)
            }

        }
    }

    /***
     *app 转前台
     */
    fun onAppForward() {
        // Mirrors onAppBackground: status first, then observers, then each module in its own try
        // block.
        LifecycleManager.updateApplicationStatus(ApplicationStatus.ON_APP_ENTER_FOREGROUND)
        LifecycleObservable.invokeApplicationForeground()
        modules?.forEach {
            try {
                it.value.onAppForward()
            } catch (e: Exception) {
                ComboLog.d("${it.key} onAppForward",e)
            }
        }
    }
}

/*
 * Registers a web view component with the module framework. Almost every lifecycle hook is empty.
 * invoke handles only volume changes. Results that reach onResult are parsed from JSON, and share
 * results are passed to WebViewHandler.
 */
package com.landaRen.sdk.webview.module

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.torvinor.framework.base.BaseModule
import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.base.ModuleCallback
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.WebViewVolume
import com.landaren.combo.base.annotations.DeprecatedComboModule

import org.json.JSONObject

@DeprecatedComboModule(moduleName = "webview", dispatchPath = "web")
object WebViewModule : BaseModule(), ModuleCallback {
    /**
     * Runs when the object is first used, so the framework sees this module as its own result
     * receiver before any call arrives.
     */
    init {
        moduleCallback = this
    }


    /************************
     * 生命周期
     ***********************/

    override fun init() {
        // no need to init
    }

    override fun appOnCreate(app: Application) {

    }

    override fun onRestart() {

    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    /************************
     * 上层容器回调过来的生命周期
     ***********************/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onNewIntent(intent: Intent?) {

    }

    override fun onBackPressed() {

    }

    override fun onSaveInstanceState(outState: Bundle?) {

    }

    override fun onConfigurationChanged(newConfig: Configuration?) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {

    }

    override fun attachBaseContext(context: Context, params: String?) {

    }

    /**
     * 组件初始化配置参数
     */
    override fun setDevParams(params: String) {

    }

    /***********************
     * 组件交互
     **********************/
    override fun moduleCall(fromModuleName: String, funcName: String, params: String?) {
    }

    override fun invoke(funcName: String, params: String?) {
        ComboLog.i("invoke : funcName-->$funcName , params-->$params")

        // Only web_set_volume is dispatched, with the raw params string; any other name is only
        // logged.
        when (funcName) {
            "web_set_volume" -> WebViewVolume.setWebViewVolume(params)
        }
    }

    /**
     * Both return-value entry points ignore their arguments and always answer with an empty
     * string.
     */
    override fun invokeReturn(funcName: String, params: String?): String? {
        return ""
    }

    override fun moduleCallReturn(funcName: String, params: String?): String? {
        return ""
    }

    override fun onResult(result: String?) {
        // 这里就是share
        try {
            val maps: Map<String, Any>? = FrameworkHandler.instance.getMap(JSONObject(result))
            // The map must have a funcName equal to "share"; any other result is ignored without
            // logging.
            if (maps != null && maps.get("funcName") != null && maps.get("funcName") == "share") {
                WebViewHandler.instance.shareCallback(maps)
            }
        } catch (e: Exception) {
            // Null or malformed JSON ends up here and is logged; no callback is made.
            ComboLog.d("params is not the type of json")
        }

    }

}

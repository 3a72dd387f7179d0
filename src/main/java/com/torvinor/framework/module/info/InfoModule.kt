/*
 * Routes calls for the "info" dispatch path to the InfoModuleHandler singleton: init,
 * attachBaseContext, invoke and invokeReturn are passed through unchanged. Every other callback
 * does nothing, so this module takes no part in activity lifecycle, permission or result events.
 * The handler holds the logic and state, and this object is only the entry point that the
 * annotation names.
 */
package com.torvinor.framework.module.info

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.torvinor.framework.base.BaseModule
import com.landaren.combo.base.annotations.DeprecatedComboModule

@DeprecatedComboModule(dispatchPath = "info", moduleName = "InfoModule")
object InfoModule : BaseModule() {

    override fun init() {
        InfoModuleHandler.instance.init()
    }


    override fun attachBaseContext(context: Context, params: String?) {
        InfoModuleHandler.instance.attachBaseContext(context)
    }

    override fun invoke(funcName: String, params: String?) {
        InfoModuleHandler.instance.invoke(funcName, params)
    }

    /**
     * Nothing happens at application creation; all setup for this module waits for init.
     */
    override fun appOnCreate(app: Application) {

    }


    /**
     * Calls arriving from other modules are ignored, so this module only reacts to direct invoke
     * calls.
     */
    override fun moduleCall(fromModuleName: String, funcName: String, params: String?) {

    }

    override fun invokeReturn(funcName: String, params: String?): String {
        return InfoModuleHandler.instance.invokeReturn(funcName, params)
    }


    /**
     * Returns an empty string rather than null, whatever the function name.
     */
    override fun moduleCallReturn(funcName: String, params: String?): String? {

        return ""
    }

    // 以下activity的生命周期回调不需要实现
    override fun onStart() {}

    override fun onRestart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroy() {}

    override fun onNewIntent(intent: Intent?) {}

    override fun onBackPressed() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {}

    override fun onConfigurationChanged(newConfig: Configuration?) {}

    override fun onSaveInstanceState(outState: Bundle?) {}

    override fun setDevParams(params: String) {}

}

/*
 * Declares the activity events a module must accept, so a host can forward lifecycle, result,
 * intent, configuration, permission and back-press calls to modules.
 */
package com.torvinor.framework.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * 模块的生命周期接口
 *
 */
interface AppLifecycle {
    /**
     * 显示时调用
     */
    fun onResume()

    /**
     * 在结尾时调用
     */
    fun onDestroy()


    fun onSaveInstanceState(outState: Bundle?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onStart()
    fun onRestart()
    fun onStop()
    fun onPause()
    fun onNewIntent(intent: Intent?)
    fun onConfigurationChanged(newConfig: Configuration?)
    /**
     * Both arrays are nullable here, so implementations must cope with null permissions or grant
     * results.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?)
    fun onBackPressed()
}

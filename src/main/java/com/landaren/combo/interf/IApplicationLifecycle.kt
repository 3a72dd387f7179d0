/*
 * Declares hooks named after Android Application and Activity callbacks, so a module can be driven
 * by the host's lifecycle events. attachBaseContext and appOnCreate receive application-level
 * objects, while the rest carry Activity-style events plus the app's foreground and background
 * transitions.
 */
package com.landaren.combo.interf

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

interface IApplicationLifecycle {

    fun attachBaseContext(context: Context)

    fun appOnCreate(application: Application)

    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onSaveInstanceState(outState: Bundle)
    fun onNewIntent(intent: Intent)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    fun onConfigurationChanged(newConfig: Configuration)
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    )

    fun onAttachedToWindow()
    fun onDetachedFromWindow()
    fun onBackPressed()
    fun onAppForward()
    fun onAppBackground()
    fun onRestart()
}

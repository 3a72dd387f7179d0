/*
 * Passes account calls on to a channel module that is loaded by reflection when the object is
 * built. The config area picks which of two class names is loaded. If loading fails, each call
 * does nothing or returns an empty string. Logout can first show a confirmation dialog, kept in
 * logoutDialog so that a second request is ignored while the dialog is on screen. The activity and
 * application lifecycle hooks are empty.
 */
package com.torvinor.module.platform

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.platform.constants.PlatformConst
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.module.platform.view.EnsureTwoBtnDialog
import com.torvinor.support.config.ConfigCenter
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.interf.IChannelModule

class AccountModule : IAccountModuleInternal {

    /**
     * Set once during construction; null when the class can't be loaded or made, or doesn't
     * implement IChannelModule, and then every method below that uses it does nothing or returns a
     * fallback.
     */
    private val channelModule: IChannelModule? = instateChannelModule()

    /**
     * Non-null only while the confirmation dialog is shown; each of the dialog's three callbacks
     * clears it so a later logout can show a new dialog.
     */
    private var logoutDialog: EnsureTwoBtnDialog? = null

    private fun instateChannelModule(): IChannelModule? {
        var module: IChannelModule? = null
        try {
            // Area "os" picks the forMDKOS class; any other area, including a different case,
            // picks the forMDK class.
            val className = if (ConfigCenter.currentConfig().area == "os") {
                "com.torvinor.forMDKOS.MDKModule"
            } else {
                "com.torvinor.forMDK.MDKModule"
            }
            // The `as?` cast gives null instead of throwing when the loaded class is not an
            // IChannelModule; loadClass or newInstance failures fall into the catch below.
            module = javaClass.classLoader?.loadClass(className)?.newInstance() as? IChannelModule
        } catch (e: Exception) {
            // no channel module available; stays null
        }
        return module
    }

    override fun attachBaseContext(context: Context) {
    }

    override fun getLoginData(): IAccountModule.LoginData? = channelModule?.getLoginData()

    override fun init(context: Application) = Unit

    override fun login(callback: IAccountModule.ILoginCallback) {
        channelModule?.login(callback)
    }

    override fun logout(callback: IAccountModule.ILogoutCallback) {
        channelModule?.let {
            // Only these two logout types get this module's own confirmation; any other type goes
            // straight to the channel's logout.
            if (it.logoutType() == PlatformConst.LogoutInfo.LOGOUT_TYPE_NOT_DIALOG || it.logoutType() == PlatformConst.LogoutInfo.LOGOUT_TYPE_NO_IMPLEMENT) {

                // A logout request made while the dialog is visible returns here, and its callback
                // is never called.
                if (logoutDialog?.isShowing == true) {
                    return
                }

                val activity = SDKConfig.getInstance().activity
                val text: String = PlatformTools.getString("combo_platform_ensure_logout")

                val dialog = EnsureTwoBtnDialog(activity, text)
                dialog.setLeftCallback {
                    dialog.dismiss()
                    logoutDialog = null
                    callback.onCancel()
                }
                // The same callback given to this logout is handed on, so the caller hears the
                // channel's result.
                dialog.setRightCallback {   // 退出登录
                    dialog.dismiss()
                    logoutDialog = null
                    it.logout(callback)
                }

                // The dialog keeps the default, which back does not cancel, so this runs only for
                // a dialog made cancelable; then it reports onCancel like the left button.
                dialog.setCancelCallback {
                    logoutDialog = null
                    callback.onCancel()
                }
                dialog.show()
                // Stored only after show(), so the guard above sees it from the next call on.
                logoutDialog = dialog
            } else {
                it.logout(callback)
            }
        }
    }

    /**
     * Skips the dialog whatever logoutType the channel reports.
     */
    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        channelModule?.logout(callback)
    }

    /**
     * An empty string stands for no account when there is no channel module; getAccountType does
     * the same.
     */
    override fun getAccountId(): String = channelModule?.getAccountId() ?: ""

    override fun getAccountType(): String = channelModule?.getAccountType() ?: ""

    override fun openUserCenter() {
        channelModule?.openUserCenter()
    }

    override fun exitGame() {
        channelModule?.exitGame()
    }

    /**
     * Forwarded only when the channel module also implements IAccountModuleInternal; otherwise the
     * call has no effect.
     */
    override fun invalidLoginState() {
        (channelModule as? IAccountModuleInternal)?.invalidLoginState()
    }

    /**
     * None of the hooks from here to the end passes anything to the channel module.
     */
    override fun onNewIntent(intent: Intent) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    override fun onRestart() {
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onBackPressed() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun setLanguage(lang: String) {
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun setEnvironment(env: Int) = Unit

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onAttachedToWindow() {
    }

    override fun onDetachedFromWindow() {
    }

    override fun appOnCreate(application: Application) {
    }

    override fun onAppForward() {
    }

    override fun onAppBackground() {
    }
}

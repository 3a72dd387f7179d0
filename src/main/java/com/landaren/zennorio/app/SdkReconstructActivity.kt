/*
 * Base activity that sets up the MHYCombo SDK when it is created: the transfer bridge, then
 * MHYCombo.init with the environment and a language, then ComboCompact, the game version and the
 * app key. The account module's realInit runs last, and only after the user has agreed to the
 * terms for the current game version.
 */
package com.landaren.zennorio.app

import android.os.Bundle
import appconfig.BuildConfig
import base.BaseActivity
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.combo.MHYCombo
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import env.EnvConfigHolder
import localization.LocaleUtil
import app.buildinfo.ServiceLocator
import y5.GameSessionState
import app.zennorio.report.LoginSession as RoleIdHolder
import app.common.util2.gameVersion
import java.util.Locale

open class SdkReconstructActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransferBridgeFactory.loadITransferBridge().init(this)
        val env = EnvConfigHolder.getEnvConfig().miHoYoSdkEnv
        // Oversea builds take the language from LocaleUtil; other builds always pass "zh-cn",
        // because the default-locale lowercase turns "zh-CN" into that.
        val language = if (BuildConfig.isOversea) {
            LocaleUtil.getLanguage().lowercase(
                Locale.getDefault()
            )
        } else {
            "zh-CN".lowercase(Locale.getDefault())
        }
        MHYCombo.init(env, "hk4e_cn", language)
        ServiceLocator.getService(ComboCompact::class.java)?.updateActivity(this)
        // 初始化完成后设置游戏版本号
        MHYCombo.info()?.setGameVersion(gameVersion())
        RoleIdHolder.setAppKey(SDKInfo.envInfo.appKey)
        callRealInitIfAgreeUserAgreement()
    }

    // sdk初始化
    private fun callRealInitIfAgreeUserAgreement() {
        // The stored agreement value is a game version string. If it is missing (default "") or
        // was saved under a different game version, realInit is skipped until the user agrees
        // again.
        if (SPUtils.getSp(SPUtils.SpName.SP_TABLE_COMMON).getString("comm_app_first_run_dia_agree_new", "") != gameVersion()) {
            return
        }
        // 用户同意用户协议才可以调realInit
        MHYCombo.accountModule()?.realInit(object : IAccountModule.IAccountModuleInitCallback {
            override fun onSuccess(message: String) {
                ServiceLocator.getService(ComboCompact::class.java)?.initPayAfterRealInit()
                // Falls back to an empty string when info() or its deviceId is null.
                GameSessionState.updateDeviceId(MHYCombo.info()?.deviceId ?: "")
            }

            // Failure is silently ignored; nothing retries realInit here.
            override fun onFailed(code: Int, e: Exception) {
            }

        })
    }
}

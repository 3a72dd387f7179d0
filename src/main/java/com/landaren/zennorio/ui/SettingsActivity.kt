/*
 * Builds a settings screen whose rows are each shown or hidden by remote or local flags, and whose
 * switches persist to shared preferences under fixed keys. onCreate wires every row once: it loads
 * the stored value (default true) into the switch, then on each change writes the new value back
 * and calls trackSettingChange, which rereads all four keys and reports the before and after state
 * of each. The language row opens an option dialog. Confirming a different language reports the
 * change, applies the new locale, sends environment and language to an SDK for overseas
 * configurations and returns to the main screen. onCutoutChanged pads the title bar and content so
 * they clear a display cutout.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.view.WindowManager

import androidx.annotation.IdRes

import com.landaRen.cloudgames.yt.R
import app.base.NotchAwareActivity
import app.zennorio.env.EnvConfig
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackMobileSettingInfo
import com.landaren.zennorio.track.TrackPlayerSettingInfoSummary
import com.landaren.combo.config.ConfigCenter
import com.landaren.zennorio.commonlib.utils.LanguageManager as LocalizationManager
import com.torvinor.framework.TorviNor

import d6.AppLanguage
import d6.getSafeArea
import app.common.util.makeGone as hide
import app.common.util.put as setBoolean
import app.common.util.setOnClick
import app.common.util.makeVisible as show
import app.common.util.showToast
import com.landaRen.support.utils.ScreenUtils

import app.dialog.MessageView as CommonDialog2
import f6.OptionListDialog

import kotlinx.android.synthetic.main.activity_settings.*

import app.tracking.trackActionWithBody

import p8.isInside

import java.util.Locale

class SettingsActivity : NotchAwareActivity() {

    companion object {
        /**
         * Starts this screen from the caller's context with no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }

        /**
         * Returns true exactly when onCreate would show the language row. The remote
         * language-setting flag must be off, the list must be non-empty, and at least one entry's
         * code must be supported. It fetches the list itself, so it needs no activity state.
         */
        fun isLanguageSettingEnabled(context: Context): Boolean {
            val languageList = AppLanguage.getLanguageList()
            return CloudConfig.isFeatureEnabled(
                context,
                "cg.key_function_language_setting"
            ).not()
                &&
                languageList.isNotEmpty()
                &&
                languageList.any {
                    // Each list entry is a map whose first key is the language code; an empty map
                    // makes first() throw NoSuchElementException.
                    val code = it.keys.first()
                    AppLanguage.isSupported(code)
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any synthetic view property such as titleBar is read, or
        // those lookups fail.
        setContentView(R.layout.activity_settings)

        titleBar.setTitleAndBack(LocalizationManager.getString("common_settings")) {
            onBackPressed()
        }

        // 入列震动反馈
        if (Box.getBoolean("enable_queue_success_shock_tip", true)) {
            // A missing flag also shows the row, since true is the default. The switch state and
            // listener are wired only in this branch.
            clEnqueueVibrate.show()

            // 设置当前开关
            val enabled = SPUtils.getPreferences().getBoolean("key_enqueue_vibrate_settings", true)
            scEnqueueVibrate.setChecked(enabled)

            // The listener is attached after setChecked, so loading the initial state neither
            // rewrites the preference nor sends a tracking event.
            scEnqueueVibrate.setOnCheckedChangeListener { view, checked ->
                SPUtils.getPreferences().setBoolean("key_enqueue_vibrate_settings", checked)
                trackSettingChange(view.id)
            }
        } else {
            clEnqueueVibrate.hide()
        }

        // 入列长亮
        if (Box.getBoolean("enable_long_time_light", true)) {
            clEnqueueAwake.show()

            // 设置当前开关
            val enabled = SPUtils.getPreferences().getBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", true)
            scEnqueueAwake.setChecked(enabled)

            scEnqueueAwake.setOnCheckedChangeListener { view, checked ->
                SPUtils.getPreferences().setBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", checked)
                trackSettingChange(view.id)

                // The preference is already saved before this point. The flag change affects only
                // this activity's window, immediately; any exception is printed and ignored.
                if (ScreenUtils.isKeepAwakeSupported()) {
                    // 设置屏幕常亮
                    if (checked) {
                        try {
                            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            clEnqueueAwake.hide()
        }

        // 币排队加速
        if (CloudConfig.isFeatureEnabled(this, "cg.function_setting_coin_queue")) {
            // When the remote coin-queue flag is on, the row is hidden and the stored value is
            // overwritten with true each time this screen is created.
            clMiCoinEnqueueSpeedup.hide()
            SPUtils.getPreferences().setBoolean("key_mi_coin_enqueue_speedup_settings", true)

        } else {
            clMiCoinEnqueueSpeedup.show()

            tvMiCoinEnqueueSpeedup.text =
                LocalizationManager.getString("zennorio_settings_coin_queue")

            // 设置当前开关
            val enabled = SPUtils.getPreferences().getBoolean("key_mi_coin_enqueue_speedup_settings", true)
            scMiCoinEnqueueSpeedup.setChecked(enabled)

            scMiCoinEnqueueSpeedup.setOnCheckedChangeListener { view, checked ->
                SPUtils.getPreferences().setBoolean("key_mi_coin_enqueue_speedup_settings", checked)
                trackSettingChange(view.id)
            }

            ivMiCoinEnqueueSpeedupRecommend.setOnClick {
                val title = LocalizationManager.getString("zennorio_settings_coin_queue")
                val content = LocalizationManager.getString("zennorio_settings_coin_queue_des")
                // A null or blank title or message shows an error toast instead of opening a
                // dialog with empty text.
                if (title.isNullOrBlank() || content.isNullOrBlank()) {
                    showToast(LocalizationManager.getString("zennorio_language_get_string_error"))
                } else {
                    val dialog = CommonDialog2(this)
                    dialog.setTitleText(title)
                    dialog.setMessage(content)
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        }

        // 入列推荐节点
        if (CloudConfig.isFeatureEnabled(
                this,
                "cg.key_function_select_node"
            )
        ) {
            // The remote flag hides this row, but unlike the coin row the stored preference is
            // left as it was.
            clRecommendedNode.hide()
        } else {
            clRecommendedNode.show()

            // 设置当前开关
            val enabled = SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", true)
            scRecommendedNode.setChecked(enabled)

            scRecommendedNode.setOnCheckedChangeListener { view, checked ->
                SPUtils.getPreferences().setBoolean("key_auto_select_recommend_checked", checked)
                trackSettingChange(view.id)
            }

            ivTipOfAutoSelectRecommend.setOnClick {
                val title = LocalizationManager.getString("title_switch_auto_recommend")
                val content = LocalizationManager.getString("content_switch_auto_recommend")
                if (title.isNullOrBlank() || content.isNullOrBlank()) {
                    showToast(LocalizationManager.getString("zennorio_language_get_string_error"))
                } else {
                    val dialog = CommonDialog2(this)
                    dialog.setTitleText(title)
                    // Unlike the coin tip, this message is parsed as HTML, so markup in the
                    // localized string renders as styled text.
                    dialog.setMessage(Html.fromHtml(content))
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        }

        // 语言切换
        val languageList = AppLanguage.getLanguageList()
        val enableLangSetting = CloudConfig.isFeatureEnabled(
            this,
            "cg.key_function_language_setting"
        ) || languageList.isEmpty() || languageList.all {
            val code = it.keys.first()
            AppLanguage.isSupported(code).not()
        }

        // enableLangSetting is the exact negation of isLanguageSettingEnabled, and when it is true
        // the row is hidden. Example: with the flag off and a list whose codes are all
        // unsupported, all{} yields true and the row stays hidden.
        if (enableLangSetting) {
            clAppLanguage.hide()
        } else {
            clAppLanguage.show()

            val languageCode = AppLanguage.getLanguageCode()
            // Scans every entry for the current code. If several maps hold it, the last one wins;
            // if none does, the label keeps its layout text. The matched value is a string key
            // resolved through the localization manager, falling back to an empty string.
            languageList.forEach { map ->
                map[languageCode]?.let {
                    tvAppLanguageSelect.text = LocalizationManager.getStringOr(it, "")
                }
            }

            clAppLanguage.setOnClick {
                val dialog = OptionListDialog(this)
                dialog.setTitleText(LocalizationManager.getString("app_language_settings_dialog_title"))
                languageList.forEach {
                    val code = it.keys.first()
                    val langString = it[code] ?: ""
                    // Only supported codes become options, and the current code is pre-marked as
                    // selected. A null map value becomes an empty string key.
                    if (AppLanguage.isSupported(code)) {
                        dialog.items.add(
                            OptionListDialog.OptionItem(
                                LocalizationManager.getString(langString),
                                code,
                                languageCode == code
                            )
                        )
                    }
                }
                // Back does not close the dialog, but a tap outside does. The item-selected
                // callback is empty, so nothing happens until confirm.
                dialog.setBackCancelable(false)
                dialog.setOutsideCancelable(true)
                dialog.setOnItemSelected {
                }
                dialog.setOnConfirmListener {
                    val newLanguage = dialog.getSelectedItem()?.value
                    // No selection, or re-picking the current language, does nothing: no tracking
                    // event and no return to the main screen.
                    if (newLanguage != null && newLanguage != languageCode) {
                        // 语言变更埋点
                        val trackPlayerSettingInfoSummary = TrackPlayerSettingInfoSummary(
                            "client_language",
                            languageCode,
                            newLanguage,
                            1
                        )
                        // The event records the old and new codes before the switch. languageCode
                        // still holds the value read when the row was built.
                        trackActionWithBody(
                            ActionType.PLAYER_SETTING_INFO_SUMMARY,
                            trackPlayerSettingInfoSummary
                        )

                        // 切换语言
                        AppLanguage.setLanguage(newLanguage)
                        // applyLocale runs after setLanguage and receives the application object
                        // rather than this activity.
                        AppLanguage.applyLocale(this.application)

                        // For overseas configurations the SDK gets the environment code and the
                        // new language code, read back through getLanguageCode and lowercased with
                        // the default locale.
                        if (ConfigCenter.currentConfig().isOversea) {
                            // 海外版按新语言重新初始化 SDK
                            TorviNor.invoke("all_set_env", EnvConfig.getEnvCode().toString())
                            TorviNor.invoke(
                                "all_set_language",
                                AppLanguage.getLanguageCode().lowercase(Locale.getDefault())
                            )
                        }

                        // 回到主页面以应用新语言
                        val intent = Intent(this, MiHoYoCloudMainActivity::class.java)
                        // With FLAG_ACTIVITY_CLEAR_TOP, if the main activity is already in the
                        // task, the activities above it are finished, so the user lands back on
                        // it.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * 刘海区域变更时回调
     */
    override fun onCutoutChanged(rect: Rect?) {
        super.onCutoutChanged(rect)

        // A null rect does nothing beyond the base handling, and existing padding is not reset in
        // that case.
        rect?.let {
            titleBar.applyLiuhaiPadding(rect)

            val mainRootArea = getSafeArea()
            // Example: an 80 px wide cutout inside the safe area gives left padding 80 and right
            // 0; outside it, the result is left 0 and right 80. Top and bottom padding keep their
            // current values, so repeated calls replace only the side values.
            val isTop = rect.isInside(mainRootArea)
            // 刘海在安全区域内时左边加 padding，否则右边加 padding
            svContentContainer.setPadding(
                if (isTop) rect.width() else 0,
                svContentContainer.paddingTop,
                if (isTop.not()) rect.width() else 0,
                svContentContainer.paddingBottom
            )
        }
    }

    /**
     * Called from each switch listener after the new value is written. It rebuilds the prior state
     * by flipping only the value of the switch whose id matches; all four keys default to true.
     * Example: turning vibrate off stores false, so beVibrate is true and the event pairs true
     * with false, while the other three pairs stay equal. An id that matches no switch leaves
     * every pair equal.
     */
    private fun trackSettingChange(@IdRes id: Int) {
        // 当前（变更后）的状态信息
        val enqueueVibrateSettings =
            SPUtils.getPreferences().getBoolean("key_enqueue_vibrate_settings", true)
        val keepScreenOnWhenEnqueue =
            SPUtils.getPreferences().getBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", true)
        val autoSelectRecommendChecked =
            SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", true)
        val miCoinEnqueueSpeedupSetFinished =
            SPUtils.getPreferences().getBoolean("key_mi_coin_enqueue_speedup_settings", true)

        var beVibrate: Boolean = enqueueVibrateSettings
        var beAwake: Boolean = keepScreenOnWhenEnqueue
        var beRecommendedNode: Boolean = autoSelectRecommendChecked
        var beMiCoinEnqueueSpeedup: Boolean = miCoinEnqueueSpeedupSetFinished

        when (id) {
            this.scEnqueueVibrate.id -> {
                beVibrate = beVibrate.not()
            }
            this.scEnqueueAwake.id -> {
                beAwake = beAwake.not()
            }
            this.scRecommendedNode.id -> {
                beRecommendedNode = beRecommendedNode.not()
            }
            this.scMiCoinEnqueueSpeedup.id -> {
                beMiCoinEnqueueSpeedup = beMiCoinEnqueueSpeedup.not()
            }
        }

        // After a fixed first argument, the event carries a before/after pair for each switch, in
        // the order vibrate, awake, recommended node, coin speedup.
        val trackMobileSettingInfo = TrackMobileSettingInfo(
            "hk4e_cn",
            beVibrate,
            enqueueVibrateSettings,
            beAwake,
            keepScreenOnWhenEnqueue,
            beRecommendedNode,
            autoSelectRecommendChecked,
            beMiCoinEnqueueSpeedup,
            miCoinEnqueueSpeedupSetFinished
        )
        trackActionWithBody(
            ActionType.MOBILE_SETTING_INFO_CHANGE,
            trackMobileSettingInfo
        )
    }
}

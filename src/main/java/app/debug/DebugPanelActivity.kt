/*
 * Builds a debug page on top of BasePage whose init block fills the layout's views and wires each
 * control to a handler, a picker or a preference read or write. Three environment settings (API,
 * ObreVo, SDK) go through the companion label-to-number maps. Init shows the values currently
 * reported by AppConstants, each picker stores its choice only in apiEnv, obrevoEnv or sdkEnv, and
 * only the ensure button writes all three to the common preferences table before ending the
 * process. Sign-in date and time overrides are written to the default preferences as soon as their
 * picker is confirmed. Each dialog built in this class is shown over the current top activity with
 * an overlay window type.
 */
package app.debug

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Build
import android.view.WindowManager
import app.base.ui.AppConstants
import app.zennorio.report.LoginSession
import app.common.util.LogUtils2 as Logger
import app.ui.toast.ToastHelper
import app.common.util.DeviceUtils2 as DeviceUtils
import app.common.util.createInputDialog
import app.common.util.createSingleChoiceDialog
import app.common.util.AppUtil.getChannel
import app.common.util.getStringById
import app.common.util.onClick
import app.common.util.putInt
import app.common.util.removeKey
import app.common.util.saveInt
import app.unity.PlayConfig
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaRen.cloudgames.yt.R
import kotlinx.android.synthetic.main.activity_debug_panel.view.*
import wolf.debug.page.BasePage
import wolf.service.activity.TopActivityHolder
import java.util.Calendar

/**
 * The unqualified view names used below are synthetic accessors for the activity_debug_panel
 * layout that layoutResId returns. The constructor's context is used for string lookups and
 * toasts.
 */
class DebugPanelActivity(context: Context): BasePage(context) {

    companion object {
        /**
         * Maps each label in the API picker to the number stored under api_env_key. linkedMapOf
         * keeps insertion order. No label maps to 3, so a stored 3 finds no label and the picker
         * falls back to its default text.
         */
        val apiEnvs = linkedMapOf(
            "qa" to 0,
            "pts" to 5,
            "beta" to 7,
            "exam" to 6,
            "pre" to 1,
            "online" to 2,
            "sandbox" to 4,
        )

        /**
         * Label-to-number table for the ObreVo picker and obrevo_env_key. It has no sandbox entry,
         * and 5 has no label.
         */
        val obrevoEnvs = linkedMapOf(
            "qa" to 2,
            "pts" to 4,
            "beta" to 3,
            "exam" to 6,
            "pre" to 1,
            "online" to 0
        )
        /**
         * Label-to-number table for the SDK picker and sdk_env_key. The labels are shown as they
         * stand in mEnvSdk. Numbers such as 2 or 3 have no label, so the init loop leaves
         * mEnvSdk's layout text unchanged for them.
         */
        val sdkEnvs = linkedMapOf(
            "国内正式" to 0,
            "国内沙箱" to 1,
            "国内预发" to 4,
            "国内测试" to 6,
            "国内压测" to 8,
            "国内beta" to 9,
            "国内beta预发布" to 10,
        )
    }

    /**
     * Staged selections. The last steps of init seed them from the common preferences, falling
     * back to AppConstants. The pickers overwrite them, and only the ensure button persists them.
     */
    private var apiEnv: Int = 0
    private var obrevoEnv: Int = 0
    private var sdkEnv: Int = 0

    init {
        // The cast throws if there is no top activity at construction. The captured activity is
        // reused later by the browser and JS bridge buttons, so they start from the activity that
        // was on top when the page was built, not when they are clicked.
        val topActivity = TopActivityHolder.getTopActivity() as Context
        // 业务调试页面
        setTitle("业务调试页面")
        // Builds a multi-line identity summary: device id, uid, combo token and channel, each on
        // its own line.
        val jpushSign = StringBuilder()
            .append("deviceid:").append(DeviceUtils.getDeviceId(topActivity))
            .append(" ")
            .append("\nuid:").append(LoginSession.uid)
            .append(" ")
            .append("\ncombo_token:").append(LoginSession.comboToken)
            .append(" ")
            .append("\n当前渠道:").append(getChannel(topActivity))
            .toString()
        jpushText.text = jpushSign
        // A click writes the summary text to the log.
        jpushText.onClick {
            Logger.log(jpushText.text.toString())
        }

        // This local shadows the apiEnv field inside init. The header therefore reflects the
        // running value from AppConstants, while the field is assigned explicitly through this at
        // the end. For example, a running value of 7 shows "beta".
        val apiEnv = AppConstants.getApiEnv()
        // Inverse of apiEnvs written out by hand. A new entry in apiEnvs also needs a branch here,
        // or the header shows the else text.
        val apiEnvName = when (apiEnv) {
            0 -> "qa"
            1 -> "pre"
            2 -> "online"
            4 -> "sandbox"
            7 -> "beta"
            6 -> "exam"
            5 -> "pts"
            else -> "unkown"
        }
        mEnvChange.text = "${getStringById(context, R.string.wolf_app_env)} 当前 $apiEnvName "

        val obrevoEnv = AppConstants.getObrevoEnv()
        // Must stay in step with obrevoEnvs, which maps names to different numbers than apiEnvs
        // (for example "qa" is 2 here but 0 for the API).
        val obrevoEnvName = when (obrevoEnv) {
            2 -> "qa"
            1 -> "pre"
            0 -> "online"
            3 -> "beta"
            6 -> "exam"
            4 -> "pts"
            else -> "unkown"
        }
        mEnvObreVo.text = "${getStringById(context, R.string.wolf_obrevo_env)} 当前 $obrevoEnvName "

        val sdkEnv = AppConstants.getSdkEnv()
        // Scans every entry without stopping. If two labels shared a number, the last one would
        // win. If none matches, mEnvSdk keeps its previous text.
        for ((key, value) in sdkEnvs) {
            if (value == sdkEnv) {
                mEnvSdk.text = "${getStringById(context, R.string.wolf_sdk_env)} 当前 $key "
            }
        }
        // 手动切换环境
        mEnvChange.onClick {
            showApiEnvPicker()
        }
        // 串流调试参数
        mParamsObreVo.onClick(ConnectionDialogShower)
        mParamsObreVoMl.onClick(BitrateDialog)
        // 模拟伪造商品拉取失败
        mFakePullGoodsFailed.onClick(BulkEventReporter)
        // 模拟伪造支付结果失败
        mFakePayResultFailed.onClick(PayFailureReporter)
        // 模拟伪造服务端报错弹窗
        mParamsObreVoErrorCode.onClick {
            showCodeInputDialog()
        }
        // 切换调试信息显示
        mParamsDebugShow.onClick {
            // Does nothing unless the top activity is MainActivity. The current button label
            // stands for the state: showing the close string means the debug state is on, so the
            // click turns it off and swaps to the open string, and the reverse.
            if (TopActivityHolder.getTopActivity() is MainActivity) {
                if (mParamsDebugShow.text == TopActivityHolder.getTopActivity()?.getString(R.string.wolf_debug_close_show)) {
                    (TopActivityHolder.getTopActivity() as MainActivity).setDebugNetStateEnabled(false)
                    mParamsDebugShow.text = TopActivityHolder.getTopActivity()?.getString(R.string.wolf_debug_open_show)
                } else {
                    (TopActivityHolder.getTopActivity() as MainActivity).setDebugNetStateEnabled(true)
                    mParamsDebugShow.text = TopActivityHolder.getTopActivity()?.getString(R.string.wolf_debug_close_show)
                }
            }
        }
        // 游戏内置顶小黄条
        mInGameTopNotice.onClick(HahaToastShower)

        // 环境切换 ObrevoEnv
        mEnvObreVo.onClick {
            showObrevoEnvPicker()
        }
        // 环境切换 SdkEnv
        mEnvSdk.onClick {
            showSdkEnvPicker()
        }
        // 确认重启
        mEnvEnsure.onClick {
            // All three staged numbers go to the common table before System.exit(0). They must be
            // written first, because nothing after exit runs. The process ends so that the new
            // values are read on the next start.
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
                .saveInt("api_env_key", this.apiEnv)
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
                .saveInt("obrevo_env_key", this.obrevoEnv)
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
                .saveInt("sdk_env_key", this.sdkEnv)
            System.exit(0)
        }

        // 打开链接
        mOpenBrowserBtn.onClick {
            // Opens whatever URL text is in the edit box, launching from the activity captured at
            // construction.
            ZennoRioWebActivity.start(topActivity, mOpenBrowserEt.text.toString())
        }
        //生成Deeplink
        mDeepLinkBtn.onClick(EmptyAction)
        //  帮助与反馈页面
        mFeedbackBtn.onClick(FeedbackOpener(this))
        mChangeFps.onClick(FpsDialog)

        mEnterJsWeb.onClick(JsBridgeTestLauncher(topActivity))

        // Reads the default preferences, unlike the log switch below. When the key has never been
        // set, it falls back to the build's DEBUG_MODE flag.
        val isWolfLogEnabled = SPUtils.getPreferences()
            .getBoolean("is_wolf_log_open_key", BuildConfig.DEBUG_MODE)
        mWolfLogOpenSwitch.isChecked = isWolfLogEnabled
        mWolfLogOpenSwitch.setOnCheckedChangeListener(WolfLogSwitchListener)

        // 日志开关
        val isLogEnabled = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
            .getBoolean("is_log_open_key", false)
        // The general log switch reads the common table and is off when the key is absent.
        mLogOpen.isChecked = isLogEnabled
        mLogOpen.setOnCheckedChangeListener(LogSwitchListener)

        // 跳过 TrackingIO 初始化
        mBtnSkipTrackingIOInit.onClick(SkipTrackingRestarter)

        // TrackingIO 使用 QA key
        val isTrackingIOUseQAKey =
                SPUtils.getPreferences().getBoolean("key_tracking_io_use_qa_key", false)
        // Initial state comes from the default preferences, off when unset. The listener is
        // attached after isChecked is set, so setting the initial state does not trigger it.
        mCbTrackingIOUseQAKey.let {
            it.isChecked = isTrackingIOUseQAKey
            it.setOnCheckedChangeListener(TrackingQaKeyListener)
        }

        mTestDownload.onClick(NoopAction)
        mTestDownload2.onClick(PlaceholderAction)
        // 更新提示框
        mUpdateDialog1.onClick(UpdateNoticeDialog)
        mUpdateDialog2.onClick(OutdatedVersionDialog)

        // -1 marks a part that was never saved. The month is stored zero-based, as
        // DatePickerDialog reports it, and shown plus one, so a stored month of 0 displays as 1.
        val year = SPUtils.getPreferences().getInt("sign_in_year", -1)
        val month = SPUtils.getPreferences().getInt("sign_in_month", -1)
        val day =
            SPUtils.getPreferences().getInt("sign_in_day_of_month", -1)
        mChangeSignInDate.let {
            // If any of the three parts is missing, the button keeps its default label instead of
            // showing a partial date.
            it.text = if (year == -1 || month == -1 || day == -1) {
                "修改签到日期"
            } else {
                "$year-${month + 1}-$day"
            }
        }

        mChangeSignInDate.onClick {
            // The picker always opens at today's date from Calendar, not at the saved override.
            with(Calendar.getInstance()) {
                // The !! throws if no activity is on top when the button is clicked.
                DatePickerDialog(
                    TopActivityHolder.getTopActivity()!!,
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        mChangeSignInDate.text = "$year-${month + 1}-$dayOfMonth"
                        // Each part is written as its own key on confirm, and the button text is
                        // updated first with the month shifted to one-based.
                        SPUtils.getPreferences().putInt("sign_in_year", year)
                        SPUtils.getPreferences().putInt("sign_in_month", month)
                        SPUtils.getPreferences().putInt("sign_in_day_of_month", dayOfMonth)
                    },
                    get(Calendar.YEAR),
                    get(Calendar.MONTH),
                    get(Calendar.DAY_OF_MONTH)
                ).apply {
                    window?.apply {
                        // Below API 26 the window uses TYPE_SYSTEM_ALERT; from API 26 on it uses
                        // TYPE_APPLICATION_OVERLAY. Android requires the overlay permission to
                        // show either type.
                        setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            @Suppress("DEPRECATION")
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                        } else {
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        })
                    }
                }.show()
            }
        }

        // Same -1 convention as the date. Both hour and minute must be present for the time to be
        // shown.
        val hourOfDay = SPUtils.getPreferences().getInt("sign_in_hour_of_day", -1)
        val minute = SPUtils.getPreferences().getInt("sign_in_minute", -1)
        mChangeSignInTime.let {
            // Values are shown without zero padding, so hour 9 and minute 5 display as 9:5.
            it.text = if (hourOfDay == -1 || minute == -1) {
                "修改签到时间"
            } else {
                "$hourOfDay:$minute"
            }
        }

        mChangeSignInTime.onClick {
            // Opens at the saved hour and minute. The final true selects the 24-hour view,
            // matching the hourOfDay values stored.
            TimePickerDialog(
                TopActivityHolder.getTopActivity(),
                TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                    mChangeSignInTime.text = "$hourOfDay:$minute"
                    SPUtils.getPreferences().putInt("sign_in_hour_of_day", hourOfDay)
                    SPUtils.getPreferences().putInt("sign_in_minute", minute)
                },
                hourOfDay,
                minute,
                true
            ).apply {
                window?.apply {
                    setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        @Suppress("DEPRECATION")
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    } else {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    })
                }
            }.show()
        }

        // 重置签到时间
        mChangeSignInTimeClear.onClick {
            // One reset clears all five date and time keys and restores both default labels, so
            // the date and time overrides are always cleared together.
            SPUtils.getPreferences().removeKey("sign_in_year")
            SPUtils.getPreferences().removeKey("sign_in_month")
            SPUtils.getPreferences().removeKey("sign_in_day_of_month")
            SPUtils.getPreferences().removeKey("sign_in_hour_of_day")
            SPUtils.getPreferences().removeKey("sign_in_minute")
            mChangeSignInDate.text = "修改签到日期"
            mChangeSignInTime.text = "修改签到时间"
        }

        // 消息通知
        mNotifyBtn.onClick(EmptyAction2)
        //更新通知
        mUpdateBtn.onClick(ContextActionRunner(context))
        mMsgDiaBtn1.onClick(UserAgreementDialog)
        mMsgDiaBtn2.onClick(PrivacyPolicyDialog)
        // 支持Sensor
        mSwOpenSensor.onClick(NoopAction)
        mSwAutoBitrateAdjust.onClick(BitrateDialogShower)
        // This switch has both a click action and a checked-change listener. Its initial state
        // reads PlayConfig.isLowLatency().
        mSwOpenSensor.let {
            it.isChecked = PlayConfig.isLowLatency()
            it.setOnCheckedChangeListener(SensorSwitchListener)
        }
        // 开启视频重传
        mSwRetransmission.let {
            // The initial state comes from PlayConfig.isVideoEnabled() and changes go to
            // RetransmitSwitchListener.
            it.isChecked = PlayConfig.isVideoEnabled()
            it.setOnCheckedChangeListener(RetransmitSwitchListener)
        }
        // 开启音频前向纠错
        mSwForwardErrorCorrection.let {
            // The initial state comes from PlayConfig.isAudioEnabled() and changes go to
            // FecSwitchListener.
            it.isChecked = PlayConfig.isAudioEnabled()
            it.setOnCheckedChangeListener(FecSwitchListener)
        }
        mSwSkipGetNodeList.let {
            // The initial state comes from PlayConfig.isSensorEnabled() and changes go to
            // FlagSwitchListener.
            it.isChecked = PlayConfig.isSensorEnabled()
            it.setOnCheckedChangeListener(FlagSwitchListener)
        }

        // Preview
        mSwPreview.let {
            // The preview flag lives in the default preferences and is off when unset.
            val b = SPUtils.getPreferences().getBoolean("key_switch_preview", false)
            it.isChecked = b
            it.setOnCheckedChangeListener(PreviewSwitchListener)
        }

        // The staged values start from the saved preference, not from the running AppConstants
        // value shown in the headers. After an earlier save, the two can differ until the app
        // restarts.
        this.apiEnv =
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getInt("api_env_key", AppConstants.getApiEnv())
        this.obrevoEnv = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
            .getInt("obrevo_env_key", AppConstants.getObrevoEnv())
        this.sdkEnv =
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getInt("sdk_env_key", AppConstants.getSdkEnv())
    }

    /**
     * Preselects the label whose number matches the saved obrevo_env_key, or AppConstants when
     * nothing is saved. Choosing an entry only updates the header and obrevoEnv; nothing is
     * persisted until the ensure button.
     */
    private fun showObrevoEnvPicker() {
        // The picker labels come from ObrevoEnvNamesProvider, and the chosen label is looked up in
        // obrevoEnvs with !!, so every label it returns must be a key of obrevoEnvs or the
        // selection crashes.
        val showEnv by lazy(ObrevoEnvNamesProvider)
        val back = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
            .getInt("obrevo_env_key", AppConstants.getObrevoEnv())
        // Used when no label maps to the saved number. If the default is not in showEnv either,
        // indexOf returns -1.
        var defaultShowText = "qa"
        obrevoEnvs.forEach {
            if (it.value == back) {
                defaultShowText = it.key
            }
        }
        // The builder result is nullable, so when it is null no dialog is created or shown.
        TopActivityHolder.getTopActivity()!!.createSingleChoiceDialog(
            showEnv, showEnv.indexOf(defaultShowText)
        ) { which ->
            run {
                ToastHelper.show(
                    context,
                    "已选择 $${showEnv[which]}，点击 ${context.getString(R.string.wolf_env_ensure)}"
                )
                mEnvObreVo.text =
                    "${getStringById(context, R.string.wolf_obrevo_env)} 当前 ${showEnv[which]} "
                // Stores the chosen label's number only in the field; the ensure button later
                // saves it.
                obrevoEnv = obrevoEnvs[showEnv[which]]!!

            }
        }
            ?.create()?.apply {
                window?.apply {
                    setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        @Suppress("DEPRECATION")
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    } else {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    })
                }
            }
            ?.show()
    }

    private fun showCodeInputDialog() {
        // Collects two text inputs, a code and a message, and hands them to ServerInputListener.
        // The dialog gets the same overlay window type as the pickers.
        TopActivityHolder.getTopActivity()!!.createInputDialog(arrayOf("请入code", "请输入msg"), ServerInputListener)?.create()?.apply {
            window?.apply {
                this.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    @Suppress("DEPRECATION")
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                } else {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                })
            }
        }?.show()
    }

    /**
     * The layout that the synthetic view accessors in init refer to.
     */
    override val layoutResId: Int
        get() = R.layout.activity_debug_panel

    /**
     * Same flow as the ObreVo picker, but it uses apiEnvs, api_env_key and mEnvChange.
     */
    private fun showApiEnvPicker() {
        // As with the ObreVo picker, every label from AppEnvNamesProvider must be a key in apiEnvs
        // for the !! lookup at selection time.
        val showEnv by lazy(AppEnvNamesProvider)
        val back = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
            .getInt("api_env_key", AppConstants.getApiEnv())
        var defaultShowText = "qa"
        apiEnvs.forEach {
            if (it.value == back) {
                defaultShowText = it.key
            }
        }
        TopActivityHolder.getTopActivity()!!.createSingleChoiceDialog(
            showEnv, showEnv.indexOf(defaultShowText)
        ) { which ->
            run {
                ToastHelper.show(
                    context,
                    "已选择 $which，点击 ${context.getString(R.string.wolf_env_ensure)}"
                )
                mEnvChange.text =
                    "${getStringById(context, R.string.wolf_app_env)} 当前 ${showEnv[which]} "
                // Only the staged apiEnv changes here. The running environment stays as it was
                // until ensure saves the value and the app restarts.
                apiEnv = apiEnvs[showEnv[which]]!!

            }
        }
            ?.create()?.apply {
                window?.apply {
                    setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        @Suppress("DEPRECATION")
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    } else {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    })
                }
            }
            ?.show()
    }

    /**
     * Same flow as the other pickers, but it uses sdkEnvs, sdk_env_key and mEnvSdk.
     */
    private fun showSdkEnvPicker() {
        val showEnv by lazy(SdkEnvNamesProvider)
        val back = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
            .getInt("sdk_env_key", AppConstants.getSdkEnv())
        // When no label matches the saved number, the default is the label that sdkEnvs maps to 6.
        var defaultShowText = "国内测试"
        sdkEnvs.forEach {
            if (it.value == back) {
                defaultShowText = it.key
            }
        }
        TopActivityHolder.getTopActivity()!!.createSingleChoiceDialog(
            showEnv, showEnv.indexOf(defaultShowText)
        ) { which ->
            run {
                ToastHelper.show(
                    context,
                    "已选择 $which，点击 ${context.getString(R.string.wolf_env_ensure)}"
                )
                mEnvSdk.text =
                    "${getStringById(context, R.string.wolf_sdk_env)} 当前 ${showEnv[which]} "
                // Stores the chosen SDK number in the staged field for the ensure button to
                // persist.
                sdkEnv = sdkEnvs[showEnv[which]]!!

            }
        }
            ?.create()?.apply {
                window?.apply {
                    setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        @Suppress("DEPRECATION")
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    } else {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    })
                }
            }
            ?.show()
    }
}

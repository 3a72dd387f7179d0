/*
 * Builds a debug panel page whose init block connects the views of its layout to debug actions.
 * These include an info text, environment-switch buttons, switches and text fields that read and
 * write CloudGameConfig or SharedPreferences, and buttons that fire fake reports, dialogs, crashes
 * or intents. Most switches show their stored value first and only then get a listener, so
 * restoring state never writes it back, while TextWatchers push each edit straight into
 * CloudGameConfig. ActivityTracker's top activity hosts the dialogs and MainActivity-only actions.
 * downloadConfig fetches a JSON config on an OkHttp worker thread and posts the outcome back as
 * button text.
 */
package com.landaren.zennorio.debug

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import basepage.BaseDebugPage
import buildinfo.BuildConfig
import clipboard.ClipboardHelper
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaRen.cloudgames.yt.R
import core.RoleIdHolder
import core.TrackReporter
import device.DeviceIdProvider
import envconfig.EnvConfigHolder
import config.CloudGameConfig
import java.io.IOException
import lifecycle.ActivityTracker
import logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import sdkholder.SdkHolder
import app.common.util.CommonUtils
import utils.DeviceInfoHolder
import utils.click
import utils.getChannel
import utils.nullSafe
import utils.readBoolean
import utils.saveBoolean
import utils.saveString
import utils.toLongSafe

/**
 * Debug page built on BaseDebugPage; its only state is feedbackUrl, which starts null, is loaded
 * from CloudConfig at the end of init and is then replaced by whatever the feedback dialog
 * accepts.
 */
class MiHoYoDebugPage(
    context: Context
) : BaseDebugPage(context) {

    // <editor-fold defaultstate="collapsed" desc="非重要变量">
    private var feedbackUrl: String? = null
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="生命周期|初始化">

    init {
        // The top activity, not the constructor context, is the context for the info text, the
        // browser launch and the device id lookups; the non-null cast means init fails if no
        // activity is being tracked.
        val mContext = ActivityTracker.getTopActivity() as Context
        setTitle("业务调试页面")
        // <editor-fold defaultstate="collapsed" desc="jpush插件文本">
        findViewById<TextView>(R.id.jpushText).apply {
            // Builds one multi-line summary of device id, uid, combo token, channel and a hash
            // bucket, each label followed by its value, so the whole text can be copied in one go.
            text = StringBuilder().apply {
                append("deviceid:")
                    .append(DeviceInfoHolder.getDeviceId(mContext))
                    .append(" \n")
                append("uid:")
                    .append(RoleIdHolder.getUid())
                    .append(" \n")
                append("combo_token:")
                    .append(RoleIdHolder.getComboToken())
                    .append(" \n")
                append("当前渠道:")
                    .append(mContext.getChannel())
                append("\n")
                append("DeviceIdHashMod : ")
                    .append(run {
                        // Hashes the id from DeviceIdProvider, not the deviceid shown above.
                        // hashCode() % 100 lies in -99..99, so adding 1 gives -98..100 and
                        // negatives are shifted up by 100, keeping the bucket in 1..100. Example:
                        // hashCode -250 gives -50 + 1 = -49, shifted to 51; hashCode 199 gives 99
                        // + 1 = 100.
                        val mod =
                            (DeviceIdProvider.getId(mContext).hashCode() % 100) + 1
                        if (mod < 0) mod + 100 else mod
                    }.toString())
            }.toString()
            click {
                // The explicit this@MiHoYoDebugPage is needed because inside TextView.apply a bare
                // findViewById would search the TextView's own children instead of the page.
                ClipboardHelper.copy(this@MiHoYoDebugPage.findViewById<TextView>(R.id.jpushText).text.toString())
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="环境信息">
        val curEnv = arrayOf(
            "APP_ENV_QA",
            "APP_ENV_PRE_ONLINE",
            "APP_ENV_ONLINE",
            "APP_ENV_UE",
            "APP_ENV_SANDBOX",
            "APP_ENV_PTS",
            "APP_ENV_EXAM",
            "APP_ENV_BETA"
        ).getOrNull(EnvConfigHolder.getConfig().appEnv.env)
            ?: ""

        // curEnv uses appEnv.env as an index into the name array above (0 gives APP_ENV_QA, 7
        // gives APP_ENV_BETA); any index outside 0..7 yields an empty string, so the line then
        // reads "CurrentEnv : ".
        findViewById<TextView>(R.id.baseInfoText).text =
            "CloudSdk \n\tProvider : obrevo\n\tVersion : 22.1.0" +
                    "\nmiHoYoSdk \n\tVersion: 2.18.0-2309191130" +
                    "\nCurrentEnv : $curEnv"
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="切换环境">
        val string = arrayOf(
            "test",
            "sandbox",
            "pts",
            "beta",
            "exam",
            "pre",
            "online"
        )

        // <editor-fold defaultstate="collapsed" desc="生成button">
        string.forEach { item ->
            Button(context).apply {
                // One Button per entry of string is created at runtime and labelled with the raw
                // entry, which is also the value handed to switchEnv; these entries are not the
                // APP_ENV names displayed above.
                text = item
                click {
                    EnvConfigHolder.switchEnv(context, item)
                    // Here text resolves to the button's own label, so the toast repeats the
                    // environment name for three seconds after switchEnv returns.
                    showToast(text.toString(), 3000L)
                }
            }.also {
                // Inside also the receiver is the page, not the button, so findViewById finds the
                // page's container; buttons are appended in array order, test first and online
                // last.
                findViewById<LinearLayout>(R.id.switchEnvButtonContainer).addView(it)
            }
        }
        // </editor-fold>

        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="配置下载">
        findViewById<Button>(R.id.downloadCustomConfig).click {
            // The file name is read at click time, not at init, and the button itself is passed so
            // downloadConfig can show success or failure on its label.
            downloadConfig(
                findViewById<EditText>(R.id.etCustomConfigFile)
                    .text.toString(),
                findViewById(R.id.downloadCustomConfig)
            )
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="自定义启动参数">
        findViewById<EditText>(R.id.etCustomCmdline).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit, including clearing the field, stores the current text as the custom
            // command line; an empty field stores an empty string.
            override fun afterTextChanged(s: Editable?) {
                CloudGameConfig.setCustomCmdline(s.toString())
            }
        })
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="假拉单失败">
        findViewById<Button>(R.id.mFakePullGoodsFailed).click {
            // Sends a fabricated ERROR pull-goods event tagged with the current uid, so the
            // failure reporting path can be exercised without a real failure.
            NaDataDispatcherCenter.reportPullGoods(
                naServerCode = "na_cloud_game",
                naServerType = "na_standard",
                cgEventResult = NaCgEventResult.ERROR,
                errorCode = "BusinessLogicError.CallNCError",
                errorMsg = "test mock Error",
                accountId = RoleIdHolder.getUid()
            )
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="假支付结果失败">
        findViewById<Button>(R.id.mFakePayResultFailed).click {
            // Same mock as pull-goods but for pay results, and it also attaches the current
            // cgUnionId from NaZennoRioDataCenter.
            NaDataDispatcherCenter.reportPayResult(
                naServerCode = "na_cloud_game",
                naServerType = "na_standard",
                cgEventResult = NaCgEventResult.ERROR,
                errorCode = "BusinessLogicError.CallNCError",
                errorMsg = "test mock Error",
                accountId = RoleIdHolder.getUid(),
                cgUnionId = NaZennoRioDataCenter.getCgUnionId()
            )
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="后台报警">
        findViewById<Button>(R.id.btnReportAlert).click {
            // Reports the same alert 20 times per click; both fields are re-read on each pass and
            // passed through nullSafe before sending.
            repeat(20) {
                TrackReporter.getInstance().reportAlert(
                    errorCode = findViewById<EditText>(R.id.etAlertSerial).text.toString().nullSafe(),
                    msg = "测试告警",
                    extra = findViewById<EditText>(R.id.etAlertExtra).text.toString().nullSafe()
                )
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="后台立即上报">
        findViewById<Button>(R.id.btnReportImmediately).click {
            // The first loop sends two events (i = 0, 1) whose fields carry "immediate" and a
            // timestamp; the second sends three more (i = 2, 3, 4), so one click tracks five
            // DEBUG_TEST events, all as TrackType.Log.
            for (i in 0..1) {
                TrackReporter.getInstance().track(
                    "DEBUG_TEST",
                    mapOf(
                        "failure_step" to "DEBUG_TEST_immediate_$i",
                        "failure_code" to "DEBUG_TEST_immediate_time_${System.currentTimeMillis()}",
                        "line_id" to "DEBUG_TEST_immediate_${i}",
                        "user_in_q_for_real" to "-10000",
                        "is_finish_ok" to "DEBUG_TEST_immediate_${i}"
                    ),
                    TrackType.Log
                )
            }
            // Same event shape without the immediate marker; each failure_code embeds the current
            // millisecond time, so repeated clicks produce distinct codes.
            for (i in 2..4) {
                TrackReporter.getInstance().track(
                    "DEBUG_TEST",
                    mapOf(
                        "failure_step" to "DEBUG_TEST_${i}",
                        "failure_code" to "DEBUG_TEST_${System.currentTimeMillis()}",
                        "line_id" to "DEBUG_TEST_${i}",
                        "user_in_q_for_real" to "-10000",
                        "is_finish_ok" to "DEBUG_TEST_${i}"
                    ),
                    TrackType.Log
                )
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="参数对应的wolf错误码">
        findViewById<Button>(R.id.mParamsObreVoErrorCode).click {
            // Opens a two-field dialog whose code and msg are stored as the debug error code.
            showErrorCodeDialog()
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="参数调试显示">
        findViewById<Button>(R.id.mParamsDebugShow).click {
            // Acts only when MainActivity is on top; otherwise the click does nothing and the
            // label stays as it is.
            if (ActivityTracker.getTopActivity() is MainActivity) {
                // The button label doubles as the toggle state. If it shows the close text, debug
                // info is hidden and the label flips to the open text; any other label, including
                // the layout's initial one, shows the info and flips to close.
                if (findViewById<Button>(R.id.mParamsDebugShow).text == ActivityTracker.getTopActivity()
                        ?.getString(R.string.wolf_debug_close_show)
                ) {
                    (ActivityTracker.getTopActivity() as MainActivity).setDebugInfoVisible(false)
                    findViewById<Button>(R.id.mParamsDebugShow).text =
                        ActivityTracker.getTopActivity()?.getString(R.string.wolf_debug_open_show)
                } else {
                    (ActivityTracker.getTopActivity() as MainActivity).setDebugInfoVisible(true)
                    findViewById<Button>(R.id.mParamsDebugShow).text =
                        ActivityTracker.getTopActivity()?.getString(R.string.wolf_debug_close_show)
                }
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="旧类型启动参数">
        findViewById<Switch>(R.id.mCbUseOldCmdline).apply {
            // The state is restored before the listener is attached, so setting isChecked here
            // does not call setUseOldCmdline with the value just read.
            isChecked = CloudGameConfig.isUseOldCmdline()
            setOnCheckedChangeListener { _, isChecked ->
                CloudGameConfig.setUseOldCmdline(isChecked)
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="延时读取剪切板确认">
        findViewById<Button>(R.id.btnDelayConfirm).click {
            // The delay is parsed with toLongSafe only when the confirm button is pressed; typing
            // alone changes nothing.
            CloudGameConfig.setClipboardDelay(
                findViewById<EditText>(R.id.etGetClipboardDelay)
                    .text.toString().toLongSafe()
            )
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="游戏内MainActivity消息">
        findViewById<Button>(R.id.mInGameTopNotice).click {
            (ActivityTracker.getTopActivity() as? MainActivity)?.showTopNotices(
                mutableListOf(
                    JSONObject().apply {
                        // The list variant receives JSONObjects, while showTopNotice below
                        // receives the same fields serialized to a String; both use content,
                        // marquee_interval 5 and is_marquee 1.
                        put("content", "测试游戏内顶部信息")
                        put("marquee_interval", 5)
                        put("is_marquee", 1)
                    }
                )
            )
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="游戏内MainActivity单条消息">
        findViewById<Button>(R.id.mInGameTopSingleNotice).click {
            (ActivityTracker.getTopActivity() as? MainActivity)?.showTopNotice(
                JSONObject().apply {
                    put("content", "测试游戏内顶部信息")
                    put("marquee_interval", 5)
                    put("is_marquee", 1)
                }.toString()
            )
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="显示云SDK版本号">
        findViewById<Button>(R.id.mShowCloudSdkVersion).click {
            // If getSdkService() returns null, the safe call makes the template print the word
            // null instead of throwing.
            showToast("当前云SDK版本号为：${SdkHolder.getSdkService()?.sdkVer}", 3000L)
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="切换环境">
        findViewById<Button>(R.id.mEnvEnsure).click {
            exitApp()
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="打开浏览器">
        findViewById<Button>(R.id.mOpenBrowserBtn).click {
            // Opens whatever text is in the field, using mContext, the activity that was on top
            // when the page was built rather than the one on top at click time.
            ZennoRioWebActivity.open(
                mContext,
                findViewById<EditText>(R.id.mOpenBrowserEt).text.toString()
            )
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="debug_wolf_log_reporter">
        findViewById<Button>(R.id.mDeepLinkBtn).click {
            // Despite the deep-link button id, this click only triggers
            // SendTimeLogReporter.sendLog().
            SendTimeLogReporter.sendLog()
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Feedback">
        findViewById<Button>(R.id.mFeedbackBtn).click {
            showFeedbackDialog()
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="wolf_log_swtich">
        findViewById<Switch>(R.id.mWolfLogOpenSwitch).apply {
            // When the key has never been written, the switch shows BuildConfig.DEBUG_MODE; the
            // first toggle writes an explicit value, so that default no longer applies.
            isChecked = SPUtils.getPrefs().getBoolean("is_wolf_log_open_key", BuildConfig.DEBUG_MODE)
            setOnCheckedChangeListener { _, isChecked ->
                SPUtils.getPrefs().saveBoolean("is_wolf_log_open_key", isChecked)
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="iolog_switch">
        findViewById<Switch>(R.id.mLogOpen).apply {
            // Stored in the SP_TABLE_COMMON table rather than the default prefs used by the
            // neighbouring switches, and off when unset.
            isChecked = SPUtils.getTable(SPUtils.SpName.SP_TABLE_COMMON)
                .getBoolean("is_log_open_key", false)
            setOnCheckedChangeListener { _, isChecked ->
                SPUtils.getTable(SPUtils.SpName.SP_TABLE_COMMON).saveBoolean("is_log_open_key", isChecked)
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="fake_dispatch_switch">
        val dispatchIp = SPUtils.getPrefs().getString("debug_directly_link_ip", "")
        // The field shows the last saved IP, or stays empty if none was saved.
        findViewById<EditText>(R.id.etFakeDispatchIp).setText(dispatchIp)

        findViewById<Switch>(R.id.mSwFakeDispatch).apply {
            isChecked = SPUtils.getPrefs().readBoolean("debug_enable_directly_link")
            setOnCheckedChangeListener { _, isChecked ->
                SPUtils.getPrefs().saveBoolean("debug_enable_directly_link", isChecked)
                // Turning the switch on also snapshots the IP field. Edits made while it stays on
                // are not saved until it is toggled off and on again, and turning it off keeps the
                // last saved IP.
                if (isChecked) {
                    SPUtils.getPrefs().saveString(
                        "debug_directly_link_ip",
                        this@MiHoYoDebugPage.findViewById<EditText>(R.id.etFakeDispatchIp).text.toString()
                    )
                }
            }
        }


        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="debug_mhy_hint_ip_switch">
        findViewById<EditText>(R.id.etMhyHintIp).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Hint IP and region id are pushed to CloudGameConfig on every edit, whether or not
            // the hint switch is on.
            override fun afterTextChanged(s: Editable?) {
                CloudGameConfig.setMhyHintIp(s.toString())
            }
        })
        findViewById<EditText>(R.id.etMhyHintRegionId)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    CloudGameConfig.setMhyHintRegionId(s.toString())
                }
            })
        findViewById<Switch>(R.id.mSwMhyHint).apply {
            isChecked = CloudGameConfig.isMhyHintEnabled()
            // These fields are not prefilled at init, so enabling the switch re-reads both fields
            // and stores their current text; with empty fields that stores empty strings. Turning
            // it off leaves the stored IP and region id untouched.
            setOnCheckedChangeListener { _, isChecked ->
                CloudGameConfig.apply {
                    setMhyHintEnabled(isChecked)
                    if (isMhyHintEnabled()) {
                        setMhyHintIp(this@MiHoYoDebugPage.findViewById<EditText>(R.id.etMhyHintIp).text.toString())
                        setMhyHintRegionId(this@MiHoYoDebugPage.findViewById<EditText>(R.id.etMhyHintRegionId).text.toString())
                    }
                }
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="参数调试-微联">
        findViewById<Button>(R.id.mParamsObreVo).click {
            ConnectionConfigDialog().show(ActivityTracker.getTopActivity())
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="游戏保活开关">
        findViewById<Switch>(R.id.mSwKeepAlive).setOnCheckedChangeListener { _, isChecked ->
            CloudGameConfig.setKeepAlive(isChecked)
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="mBtnTriggerCrash">
        findViewById<Button>(R.id.mBtnTriggerCrash).setOnClickListener {
            // Throwing from a click listener on the main thread with nothing to catch it crashes
            // the app on purpose.
            throw IllegalAccessException("调试用 --> ")
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="mBtnTriggerANR">
        findViewById<Button>(R.id.mBtnTriggerANR).setOnClickListener {
            it.context.alert("调试用主线程Sleep ")
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="埋点使用QA的key">
        findViewById<Switch>(R.id.mCbTrackingIOUseQAKey).apply {
            // Defaults to false when the key is absent; the listener is attached after the state
            // is restored.
            val isQA = SPUtils.getPrefs().getBoolean("key_tracking_io_use_qa_key", false)
            isChecked = isQA
            setOnCheckedChangeListener { _, isChecked ->
                SPUtils.getPrefs().saveBoolean(
                    "key_tracking_io_use_qa_key",
                    isChecked
                )
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="更新提示">
        findViewById<Button>(R.id.mUpdateDialog1).click {
            // Both update dialogs are shown on whatever activity is currently on top.
            UpdateNoticeDialogAction.show(ActivityTracker.getTopActivity())
        }
        findViewById<Button>(R.id.mUpdateDialog2).click {
            OutdatedVersionAction.show(ActivityTracker.getTopActivity())
        }
        // 直接拉起最新更新包
        findViewById<Button>(R.id.mUpdateBtn).click {
            // The VIEW intent is restricted to this app's package, so only an activity declared in
            // this app can handle the version URL. NEW_TASK is required because the page's context
            // may not be an activity.
            val intent = Intent().apply {
                action = "android.intent.action.VIEW"
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse(getVersionUrl())
                `package` = context.packageName
            }
            // resolveActivity returns null when nothing in the package matches; the click is then
            // ignored instead of throwing ActivityNotFoundException.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="消息对话框">
        findViewById<Button>(R.id.mMsgDiaBtn1).click {
            PbDispatchCenter.getInstance().showPrivacyPolicyDialog()
        }
        findViewById<Button>(R.id.mMsgDiaBtn2).click {
            PbDispatchCenter.getInstance().showUserAgreementDialog()
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="云sdk的一些控制">
        findViewById<Switch>(R.id.mSwOpenSensor).click {
        }
        // For each SDK control below, the switch first shows the stored CloudGameConfig value and
        // then a listener writes every change back.
        findViewById<Switch>(R.id.mSwOpenSensor).isChecked = CloudGameConfig.isSensorEnabled()
        findViewById<Switch>(R.id.mSwOpenSensor).setOnCheckedChangeListener { _, isChecked ->
            CloudGameConfig.setSensorEnabled(isChecked)
        }
        findViewById<Switch>(R.id.mSwRetransmission).isChecked = CloudGameConfig.isRetransmissionEnabled()
        findViewById<Switch>(R.id.mSwRetransmission).setOnCheckedChangeListener { _, isChecked ->
            CloudGameConfig.setRetransmissionEnabled(isChecked)
        }
        findViewById<Switch>(R.id.mSwForwardErrorCorrection).isChecked = CloudGameConfig.isFecEnabled()
        findViewById<Switch>(R.id.mSwForwardErrorCorrection).setOnCheckedChangeListener { _, isChecked ->
            CloudGameConfig.setFecEnabled(isChecked)
        }
        findViewById<Switch>(R.id.mSwSkipGetNodeList).isChecked = CloudGameConfig.isSkipGetNodeList()
        findViewById<Switch>(R.id.mSwSkipGetNodeList).setOnCheckedChangeListener { _, isChecked ->
            CloudGameConfig.setSkipGetNodeList(isChecked)
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="预览相关的配置">
        findViewById<Switch>(R.id.mSwPreview).isChecked =
            SPUtils.getPrefs().getBoolean("key_switch_preview", false)
        // Toggling stores key_switch_preview, which init reads with a default of false.
        findViewById<Switch>(R.id.mSwPreview).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getPrefs().saveBoolean("key_switch_preview", isChecked)
        }
        findViewById<Switch>(R.id.mDebugNetState).isChecked =
            SPUtils.getPrefs().getBoolean("key_switch_preview", true)
        findViewById<Switch>(R.id.mDebugNetState).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getPrefs().saveBoolean("key_switch_preview", isChecked)
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="主界面配置图 size配置">
        findViewById<Button>(R.id.mFetchHomeBg).click {
            SizeInputDialog().show(ActivityTracker.getTopActivity())
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="游戏保活">
        if (CloudGameConfig.getGameKeepAliveDuration().isNotEmpty()) {
            // The field is prefilled only when a duration is stored, and this happens before the
            // watcher is attached, so the prefill does not write the same value back.
            findViewById<EditText>(R.id.etGameKeepAliveDuration).setText(CloudGameConfig.getGameKeepAliveDuration())
        }
        findViewById<EditText>(R.id.etGameKeepAliveDuration)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Stores the raw text, so clearing the field saves an empty duration and the
                    // prefill is skipped the next time the page is built.
                    CloudGameConfig.setGameKeepAliveDuration(s.toString())
                }
            })
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="自定义游戏配置数据">
        findViewById<Button>(R.id.btnCustomGameData).click {
            // Opens the single-field dialog that stores custom game data.
            showCustomGameDataDialog()
        }
        // </editor-fold>

        // </editor-fold>
        feedbackUrl = CloudConfig.getFeedbackUrl()
    }

    /**
     * Requests fileName plus .json from a fixed storage path, asynchronously on a fresh
     * OkHttpClient. A 2xx response with a body is saved through EnvConfigHolder.saveCustomConfig,
     * and every outcome is shown as the button's text. Example: entering qa requests qa.json, and
     * a 404 sets the retry text and saves nothing.
     */
    private fun downloadConfig(fileName: String, btn: Button) {
        Logger.log("downloadConfig: fileName = $fileName")
        val request =
            Request.Builder().url("https://object-storage.example:9000/cloud-game-android/configs/${fileName}.json")
                .build()

        // enqueue runs the callbacks on an OkHttp worker thread, so each button update is posted
        // to the main handler instead of touching the view directly.
        OkHttpClient.Builder().build().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                CommonUtils.getMainHandler().post {
                    btn.text = "配置下载失败，点击重试"
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status counts as failure and returns before the body is read or saved.
                if (!response.isSuccessful) {
                    CommonUtils.getMainHandler().post {
                        btn.text = "配置下载失败，点击重试"
                    }
                    return
                }
                // string() reads the whole body; the config is saved on this worker thread and
                // only the label change goes to the main thread.
                response.body()?.string()?.let {
                    EnvConfigHolder.saveCustomConfig(context, it)
                    CommonUtils.getMainHandler().post {
                        btn.text = "配置下载成功，重启生效"
                    }
                    return
                }
                // Reached only when the body is null, and shown the same way as a network failure.
                CommonUtils.getMainHandler().post {
                    btn.text = "配置下载失败，点击重试"
                }
            }
        })
    }

    /**
     * The !! throws before any dialog is built if no activity is on top; the single input is saved
     * as custom game data.
     */
    private fun showCustomGameDataDialog() {
        ActivityTracker.getTopActivity()!!.let {
            CommonUtils.buildInputDialog(
                it,
                arrayOf("请输入自定义游戏管道信息")
            ) { input ->
                CloudGameConfig.setCustomGameData(input[0])
            }
        }?.create()?.apply {
            // Below API 26 the window uses TYPE_SYSTEM_ALERT, and from 26 on
            // TYPE_APPLICATION_OVERLAY, the overlay type accepted there; both need the
            // draw-over-other-apps permission.
            window?.setType(if (Build.VERSION.SDK_INT < 26) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }?.show()
    }

    /**
     * Shows one field prefilled with the current feedbackUrl. On confirm it stores the entry,
     * falls back to CloudConfig's URL when needed and opens the result in ZennoRioWebActivity.
     */
    private fun showFeedbackDialog() {
        ActivityTracker.getTopActivity()!!.let { topActivity ->
            CommonUtils.buildEditDialog(topActivity, arrayOf(arrayOf("请入客诉链接", feedbackUrl))) {
                try {
                    feedbackUrl = it[0]
                    // A non-null entry that isEmptyOrNull accepts is replaced by
                    // CloudConfig.getFeedbackUrl(); a null entry skips this check through the safe
                    // call and stays null. Example: submitting an empty field reopens the
                    // configured URL.
                    feedbackUrl?.takeIf { url -> CommonUtils.isEmptyOrNull(url) }?.let {
                        feedbackUrl = CloudConfig.getFeedbackUrl()
                    }
                } catch (e: Exception) {
                    // Any exception while reading the entry, such as it having no first element,
                    // also falls back to the configured URL.
                    feedbackUrl = CloudConfig.getFeedbackUrl()
                }
                // 手动直接拉起url
                (ActivityTracker.getTopActivity() as? AppCompatActivity)?.let { activity ->
                    Logger.log("open feedback url -> $feedbackUrl")
                    // Opens only when the current top activity is an AppCompatActivity; otherwise
                    // the URL is stored but nothing is shown.
                    ZennoRioWebActivity.open(
                        activity,
                        feedbackUrl
                    )
                }
            }
        }?.create()?.apply {
            window?.setType(if (Build.VERSION.SDK_INT < 26) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }?.show()
    }

    /**
     * The two inputs, code first and msg second, are passed in that order to setDebugErrorCode;
     * window type handling matches the other dialogs.
     */
    private fun showErrorCodeDialog() {
        ActivityTracker.getTopActivity()!!.let {
            CommonUtils.buildInputDialog(
                it,
                arrayOf(
                    "请输入code",
                    "请输入msg"
                )
            ) { input ->
                CloudGameConfig.setDebugErrorCode(input[0], input[1])
            }
        }?.create()?.apply {
            window?.setType(if (Build.VERSION.SDK_INT < 26) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }?.show()
    }

    //region 重写部分

    override fun getLayoutResId(): Int {
        // Layout that holds the view ids the init block looks up.
        return R.layout.activity_debug_panel
    }

    //endregion

}

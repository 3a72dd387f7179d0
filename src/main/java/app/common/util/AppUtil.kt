/*
 * Gathers app-wide helpers in one singleton. They cover view visibility and the soft keyboard,
 * click throttling built on RxBinding, number, color and JSON parsing, file paths and APK install,
 * settings screens, styled text, toasts, and the common HTTP request headers. Most methods first
 * ask the optional director whether their own index is redirected; if it is, they pass their
 * arguments to invocationDispatch and return that result instead of running their body.
 * setApplication must run before any method that reads application, because that lateinit property
 * throws until it is assigned. The shared state is the Application, the last shown toast and
 * lastClickTime.
 */
package app.common.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.didiglobal.booster.instrument.ShadowToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding3.view.clicks
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.base.ui.AppConstants
import app.common.R
import app.logging.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * app层工具类
 */
object AppUtil {
    // Globals
    // ------------------------------------------------------------------------------------------------
    private lateinit var application: Application
    @JvmField
    val gson = Gson()
    /**
     * The toast most recently shown by showToast, kept so the next call can cancel it before
     * showing its own.
     */
    private var currentToast: Toast? = null

    /**
     * Epoch milliseconds of the last action let through by runThrottled; getLastClickTime and
     * setLastClickTime read and write the same value, so other code can reset or inspect the
     * throttle.
     */
    private var lastClickTime = 0L

    // Fields
    // ------------------------------------------------------------------------------------------------
    // Hotfix hook: when it redirects a call, the call is handled by the patch instead
    var director: RuntimeDirector? = null

    /** The icon a toast shows unless the caller names another (-1: none). */
    val DEFAULT_TOAST_ICON: Int get() = R.drawable.toast_icon_failure

    // Methods
    // ------------------------------------------------------------------------------------------------
    fun getApplication(): Application {
        // Without a redirect this reads the lateinit field, which throws
        // UninitializedPropertyAccessException if setApplication has not run yet.
        director?.let { if (it.isRedirect(0)) return it.invocationDispatch(0, null) as Application }
        return application
    }
    fun getDrawable(context: Context?, res: Int): Drawable? {
        director?.let { if (it.isRedirect(3)) return it.invocationDispatch(3, null, context, res) as Drawable? }
        // A null context, missing resources or an id of -1 or below yields an empty ColorDrawable
        // rather than null, so callers can assign the result without a check.
        return if (context == null || context.resources == null || res <= -1) ColorDrawable() else ContextCompat.getDrawable(context, res)
    }
    fun makeInvisible(view: View) {
        director?.let { if (it.isRedirect(7)) { it.invocationDispatch(7, null, view); return } }
        view.visibility = View.INVISIBLE
    }
    fun makeVisible(view: View) {
        director?.let { if (it.isRedirect(5)) { it.invocationDispatch(5, null, view); return } }
        view.visibility = View.VISIBLE
    }
    fun showSoftKeyboard(view: View) {
        director?.let { if (it.isRedirect(21)) { it.invocationDispatch(21, null, view); return } }
        // The InputMethodManager is taken from the view's own context, so the view should be
        // attached and focusable for showSoftInput to have an effect.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }
    fun getGson(): Gson {
        director?.let { if (it.isRedirect(34)) return it.invocationDispatch(34, null) as Gson }
        return gson
    }
    fun getLastClickTime(): Long {
        director?.let { if (it.isRedirect(10)) return it.invocationDispatch(10, null) as Long }
        return lastClickTime
    }
    fun getScreenHeight(): Int {
        director?.let { if (it.isRedirect(8)) return it.invocationDispatch(8, null) as Int }
        // System resources give the whole display in pixels, not the size of any one window, so
        // the result does not change with multi-window or app-specific configuration.
        return Resources.getSystem().displayMetrics.heightPixels
    }
    fun getScreenWidth(): Int {
        director?.let { if (it.isRedirect(9)) return it.invocationDispatch(9, null) as Int }
        return Resources.getSystem().displayMetrics.widthPixels
    }
    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean {
        director?.let { if (it.isRedirect(31)) return it.invocationDispatch(31, null) as Boolean }
        // Reads the lateinit application, so this needs setApplication to have run first.
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // The network must be both available and connected; a null active network, for example in
        // airplane mode, yields false.
        return info != null && info.isAvailable && info.isConnected
    }

    fun isPreviewEnabled(): Boolean {
        director?.let { if (it.isRedirect(50)) return it.invocationDispatch(50, null) as Boolean }
        // Preview needs both the application's debug mode and the stored "key_switch_preview"
        // flag; the stored flag defaults to false when it was never written.
        return application.isDebugMode
                && SPUtils.getSP().getBoolean("key_switch_preview", false)
    }

    /**
     * 通用http请求头部
     */
    fun getCommonHeaders(): MutableMap<String, String> {
        director?.let { if (it.isRedirect(49)) return it.invocationDispatch(49, null) as MutableMap<String, String> }
        // A new mutable map is built on every call, so callers may add or change entries without
        // affecting later requests; the app id value is chosen by whether
        // AppConstants.environment() is 0.
        return mutableMapOf(
            Pair("x-rpc-client_type", "2"),
            Pair("x-rpc-app_version", getAppVersionName()),
            Pair("x-rpc-sys_version", Build.VERSION.RELEASE),
            Pair("x-rpc-channel", getChannel(application)),
            Pair("x-rpc-device_id", DeviceUtils2.getDeviceId(application)),
            Pair("x-rpc-device_name", app.common.util2.DeviceInfo2.getDeviceName()),
            Pair("x-rpc-device_model", Build.MODEL),
            Pair("x-rpc-app_id", if (AppConstants.environment() == 0) "<app-id>" else "<alternate-app-id>"),
            Pair("Referer", "https://app.example")
        ).also {
            // The preview header is only added when isPreviewEnabled holds, so release builds
            // never send it.
            if (AppUtil.isPreviewEnabled()) {
                it["x-rpc-preview"] = "1"
            }
        }
    }
    fun getSignInTime(): Long {
        director?.let { if (it.isRedirect(37)) return it.invocationDispatch(37, null) as Long }
        val year = SPUtils.getSP().getInt("sign_in_year")
        val month = SPUtils.getSP().getInt("sign_in_month")
        val dayOfMonth = SPUtils.getSP().getInt("sign_in_day_of_month")
        val hourOfDay = SPUtils.getSP().getInt("sign_in_hour_of_day")
        val minute = SPUtils.getSP().getInt("sign_in_minute")
        // Any part stored as -1 makes the whole sign-in time count as unset, and the method
        // returns 0.
        return if (year == -1 || month == -1 || dayOfMonth == -1
            || hourOfDay == -1 || minute == -1) {
            0L
        } else {
            // Calendar months are zero-based, so the stored month must already be 0 to 11. Seconds
            // and milliseconds are not reset and keep the current clock's values. For example,
            // stored 2020, 0, 15, 9, 30 gives 15 January at 09:30 plus the current seconds.
            Calendar.getInstance().apply {
                set(year, month, dayOfMonth, hourOfDay, minute)
            }.time.time
        }
    }
    fun setApplication(application: Application) {
        director?.let { if (it.isRedirect(1)) { it.invocationDispatch(1, null, application); return } }
        // Must be called once before any helper that touches application: toasts, paths, headers,
        // network checks and version lookups.
        this.application = application
    }
    fun isFeatureOn(context: Context): Boolean {
        director?.let { if (it.isRedirect(28)) return it.invocationDispatch(28, null, context) as Boolean }
        // The answer comes only from AppLifecycleObserver's foreground state. showToast uses it to
        // drop toasts while the app is in the background.
        return AppLifecycleObserver.getInstance().isInForeground()
    }
    /** Whether the app is in the foreground. */
    fun isAppForeground(): Boolean = AppLifecycleObserver.getInstance().isInForeground()
    fun toFloatOrZero(value: String?): Float {
        director?.let { if (it.isRedirect(26)) return it.invocationDispatch(26, null, value) as Float }
        return try {
            // A null input gives 0f, and so does an unparsable one through the catch; for example
            // "1.5" gives 1.5f and "abc" gives 0f.
            value?.toFloat() ?: 0f
        } catch (e: NumberFormatException) {
            0f
        }
    }
    fun getColor(context: Context?, res: Int): Int {
        director?.let { if (it.isRedirect(2)) return it.invocationDispatch(2, null, context, res) as Int }
        // A null context, missing resources or an id of -1 or below returns 0, which as an ARGB
        // int is fully transparent.
        return if (context == null || context.resources == null || res <= -1) 0 else ContextCompat.getColor(context, res)
    }
    /**
     * The anonymous TypeToken subclass keeps the full reified generic type, for example
     * List<Item>, so Gson can build nested generic collections; parsing goes through getGson and
     * therefore the director.
     */
    inline fun <reified T> toObject(json: String): T? = getGson().fromJson(json, object : TypeToken<T>() {}.type)
    fun isMainProcess(context: Context): Boolean {
        director?.let { if (it.isRedirect(53)) return it.invocationDispatch(53, null, context) as Boolean }
        // Compares the running process name with the package name; a failed lookup gives an empty
        // name and thus false.
        return getProcessName() == context.packageName
    }
    fun setLastClickTime(value: Long) {
        director?.let { if (it.isRedirect(11)) { it.invocationDispatch(11, null, value); return } }
        lastClickTime = value
    }
    fun toLongOrZero(value: String?): Long {
        director?.let { if (it.isRedirect(25)) return it.invocationDispatch(25, null, value) as Long }
        return try {
            // Null gives 0L and text that is not a whole number gives 0L; for example "42" gives
            // 42 and "4.2" gives 0.
            value?.toLong() ?: 0L
        } catch (e: NumberFormatException) {
            0L
        }
    }
    fun parseColorOrDefault(colorStr: String): Int {
        director?.let { if (it.isRedirect(4)) return it.invocationDispatch(4, null, colorStr) as Int }
        return try {
            // Any string Color.parseColor rejects, such as "red1" or "", falls back to the fixed
            // grey below instead of throwing.
            Color.parseColor(colorStr)
        } catch (e: Exception) {
            Color.parseColor("#777777")
        }
    }
    fun setOnClick(view: View, onClick: () -> Unit) {
        director?.let { if (it.isRedirect(14)) { it.invocationDispatch(14, null, view, onClick); return } }
        // Clicks pass through throttleFirstClick, so only the first click in each 500 ms window
        // runs onClick.
        throttleFirstClick(view) {
            onClick.invoke()
        }
    }
    fun installApk(context: Context, path: String) {
        director?.let { if (it.isRedirect(39)) { it.invocationDispatch(39, null, context, path); return } }
        val apkFile = File(path)
        // A missing file is logged and the install is skipped silently, with no error reported to
        // the caller.
        if (!apkFile.exists()) {
            Logger.instance.debug("download installapk file not exits $path")
            return
        }
        Logger.instance.debug("download installapk apkFile : ${apkFile.absoluteFile}")
        try {
            val intent = buildInstallIntent(context, path)
            // Checking for a handling activity first avoids an ActivityNotFoundException when no
            // installer can take the intent.
            val list = context.packageManager.queryIntentActivities(intent, 0)
            if (list.size > 0) {
                // NEW_TASK is added because the context may be an Application rather than an
                // Activity; on Android N and later it joins the read-permission flag set by
                // buildInstallIntent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Throwable) {
            // Any failure, for example FileProvider rejecting a path outside its configured roots,
            // is only printed.
            e.printStackTrace()
        }
    }
    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    fun getProcessName(): String {
        director?.let { if (it.isRedirect(54)) return it.invocationDispatch(54, null) as String }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, Application.getProcessName is a public API; older versions go
            // through reflection below.
            Application.getProcessName()
        } else {
            try {
                // Loads ActivityThread without initializing it and calls its static
                // currentProcessName; the cast yields "" when the result is not a String.
                val cls = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                val getProcessName = cls.getDeclaredMethod("currentProcessName")
                getProcessName.isAccessible = true
                getProcessName.invoke(null) as? String ?: ""
            } catch (e: Throwable) {
                // On reflection failure the empty name makes isMainProcess return false.
                e.printStackTrace()
                ""
            }
        }
    }
    fun getFilesDirPath(): String {
        director?.let { if (it.isRedirect(42)) return it.invocationDispatch(42, null) as String }
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // When external storage is mounted, the app's external files directory is used,
            // falling back to internal storage if that returns null; otherwise the internal files
            // directory is used.
            application.getExternalFilesDir(null)?.path ?: application.filesDir.path
        } else {
            application.filesDir?.path ?: ""
        }
    }
    fun hideSoftKeyboard(view: View) {
        director?.let { if (it.isRedirect(22)) { it.invocationDispatch(22, null, view); return } }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding uses the view's window token, so a view that is not attached has no token and the
        // keyboard stays as it is.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    fun makeGone(view: View) {
        director?.let { if (it.isRedirect(6)) { it.invocationDispatch(6, null, view); return } }
        view.visibility = View.GONE
    }
    fun runThrottled(interval: Long, execute: () -> Unit) {
        director?.let { if (it.isRedirect(12)) { it.invocationDispatch(12, null, interval, execute); return } }
        // The action runs only if more than interval ms have passed since lastClickTime. With
        // interval 1000 and a last run at t=5000, a call at t=5800 is dropped and one at t=6100
        // runs.
        if (System.currentTimeMillis() - lastClickTime > interval) {
            execute.invoke()
            // The timestamp is taken after execute returns, so a slow action pushes the next
            // allowed run further out.
            lastClickTime = System.currentTimeMillis()
        }
    }
    fun isNotificationEnabled(context: Context): Boolean {
        director?.let { if (it.isRedirect(47)) return it.invocationDispatch(47, null, context) as Boolean }
        // Reflects the app-level notification switch only; individual channels are not checked.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
    fun getVersionName(context: Context): String {
        director?.let { if (it.isRedirect(29)) return it.invocationDispatch(29, null, context) as String }
        return try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName becomes "", and so does a missing package in the catch below.
            pi.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }
    fun dpToPx(value: Number): Int {
        director?.let { if (it.isRedirect(13)) return it.invocationDispatch(13, null, value) as Int }
        // Uses the system display density; toInt truncates. For example, 10 dp at density 2.75
        // gives 27.5, which becomes 27 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), Resources.getSystem().displayMetrics
        ).toInt()
    }
    fun parseUri(uri: String?): Uri? {
        director?.let { if (it.isRedirect(36)) return it.invocationDispatch(36, null, uri) as Uri? }
        // Null or empty input returns null instead of parsing an empty Uri.
        return if (TextUtils.isEmpty(uri)) {
            null
        } else {
            Uri.parse(uri)
        }
    }
    fun renameFile(oldPath: String, newPath: String) {
        director?.let { if (it.isRedirect(44)) { it.invocationDispatch(44, null, oldPath, newPath); return } }
        // Both paths must be non-empty; the Boolean from renameTo is ignored, so a failed rename
        // is not reported.
        if (oldPath.isNotEmpty() and newPath.isNotEmpty()) {
            File(oldPath).renameTo(File(newPath))
        }
    }
    fun setOnClickWithInterval(view: View, interval: Long, onClick: () -> Unit) {
        director?.let { if (it.isRedirect(15)) { it.invocationDispatch(15, null, view, interval, onClick); return } }
        // Same as setOnClick, but the throttle window is the caller's interval in milliseconds.
        throttleFirstClickWithInterval(view, interval) {
            onClick.invoke()
        }
    }
    fun getCacheDirPath(): String {
        director?.let { if (it.isRedirect(41)) return it.invocationDispatch(41, null) as String }
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // Mirrors getFilesDirPath, but for cache directories: external cache when mounted,
            // with internal cache as the fallback.
            application.externalCacheDir?.path ?: application.cacheDir.path
        } else {
            application.cacheDir?.path ?: ""
        }
    }
    @SuppressLint("CheckResult")
    fun throttleFirstClick(view: View, action: Consumer<Any>) {
        director?.let { if (it.isRedirect(16)) { it.invocationDispatch(16, null, view, action); return } }
        // clicks() installs the view's click listener; the returned Disposable is discarded, so
        // the subscription lasts as long as the view keeps that listener. throttleFirst passes the
        // first click and drops the rest for 500 ms.
        view.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(action, ErrorPrintConsumer)
    }
    @SuppressLint("CheckResult")
    fun throttleFirstClickWithInterval(view: View, interval: Long, action: Consumer<Any>) {
        director?.let { if (it.isRedirect(17)) { it.invocationDispatch(17, null, view, interval, action); return } }
        // Errors go to ErrorPrintFallbackConsumer, which prints the stack trace just like
        // ErrorPrintConsumer.
        view.clicks()
                .throttleFirst(interval, TimeUnit.MILLISECONDS)
                .subscribe(action, ErrorPrintFallbackConsumer)
    }
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        director?.let { if (it.isRedirect(46)) return it.invocationDispatch(46, null, context, packageName) as Boolean }
        // An empty package name returns false without asking the package manager.
        return if (TextUtils.isEmpty(packageName)) {
            false
        } else {
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
                // data, and those count as installed here.
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            } catch (e: PackageManager.NameNotFoundException) {
                // This returns from the whole method, not only the try expression.
                return false
            }
            true
        }
    }
    @SuppressLint("CheckResult")
    fun setOnDoubleClick(view: View, action: () -> Unit) {
        director?.let { if (it.isRedirect(18)) { it.invocationDispatch(18, null, view, action); return } }
        // share() lets the buffer and its debounce boundary use a single click listener instead of
        // subscribing twice.
        view.clicks()
                .share()
                .run {
                    // Clicks are collected until 200 ms pass with no further click, then emitted
                    // as one list. Two taps 150 ms apart form one list of size 2.
                    buffer(this.debounce(200, TimeUnit.MILLISECONDS))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<Unit>> {
                    // Only bursts of two or more clicks fire the action; a burst of three still
                    // fires it once, and a single tap is ignored.
                    if (it.size >= 2) {
                        action.invoke()
                    }
                }, EmptyErrorConsumer)
    }
    fun startNotificationSettings(activity: Activity) {
        director?.let { if (it.isRedirect(48)) { it.invocationDispatch(48, null, activity); return } }
        val intent = Intent()
        try {
            // Both branches set the same action, so the version check only decides whether the
            // package and channel extras are added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.applicationInfo.uid)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            }
            // The app_package and app_uid extras are added on every version alongside the ones
            // above.
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                // If no activity handles notification settings, the same intent, still carrying
                // its extras, is retargeted to the app details screen.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.putExtra("package", activity.packageName)
                activity.startActivity(intent)
            } catch (e: Exception) {
                // A second failure is only printed, so the user sees no screen.
                e.printStackTrace()
            }
        }
    }
    fun finishAndExitProcess(activity: Activity) {
        director?.let { if (it.isRedirect(19)) { it.invocationDispatch(19, null, activity); return } }
        // Finishes every activity in the task affinity of the given activity, then exit status 0
        // ends the process; nothing after this call runs.
        ActivityCompat.finishAffinity(activity)
        exitProcess(0)
    }
    fun setVisibleOrGone(view: View, isVisible: Boolean) {
        director?.let { if (it.isRedirect(20)) { it.invocationDispatch(20, null, view, isVisible); return } }
        // Toggles between VISIBLE and GONE, so a hidden view takes no layout space; use
        // makeInvisible to keep the space.
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    fun parseIntOrDefault(value: String?, default: Int = 0): Int {
        director?.let { if (it.isRedirect(23)) return it.invocationDispatch(23, null, value, default) as Int }
        return try {
            // Null gives the default and so does unparsable text; for example "12" gives 12, while
            // "12.0" gives the default.
            value?.toInt() ?: default
        } catch (e: NumberFormatException) {
            default
        }
    }
    fun parseDoubleOrDefault(value: String?, default: Double = 0.0): Double {
        director?.let { if (it.isRedirect(24)) return it.invocationDispatch(24, null, value, default) as Double }
        return try {
            // Same rule as parseIntOrDefault for doubles: "1e3" gives 1000.0, while null or "x"
            // gives the default.
            value?.toDouble() ?: default
        } catch (e: NumberFormatException) {
            default
        }
    }
    fun formatDuration(duration: Long): CharSequence {
        director?.let { if (it.isRedirect(27)) return it.invocationDispatch(27, null, duration) as CharSequence }
        // Zero gets a plain, unstyled "0" rather than an empty builder.
        if (duration == 0L) {
            return "0"
        }
        // The value is split as minutes into hours and remainder: 125 gives hour 2 and minute 5,
        // and -90 gives hour 1 and minute 30 with a leading minus.
        val hour = Math.abs(duration) / 60
        val minute = Math.abs(duration) % 60
        val ssb = SpannableStringBuilder()
        val colorNum = Color.parseColor("#BA933D") // 数字颜色
        val colorText = Color.parseColor("#967C68") // 文字颜色
        // The sign is added once at the front, and hour and minute are built from the absolute
        // value.
        if (duration < 0) ssb.append(" -", ForegroundColorSpan(colorNum), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Parts equal to zero are left out, so 120 shows only the hour part and 45 shows only the
        // minute part.
        if (hour > 0) {
            ssb.append(" $hour ", ForegroundColorSpan(colorNum), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.append("小时", ForegroundColorSpan(colorText), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (minute > 0) {
            ssb.append(" $minute ", ForegroundColorSpan(colorNum), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.append("分钟", ForegroundColorSpan(colorText), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Numbers carry the first color and unit labels the second, and each part starts with a
        // space.
        return ssb
    }
    fun getAppVersionName(): String {
        director?.let { if (it.isRedirect(51)) return it.invocationDispatch(51, null) as String }
        val packageManager = application.packageManager
        return try {
            // Unlike getVersionName, this always uses application, so setApplication must have run
            // first.
            packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> {
        director?.let { if (it.isRedirect(30)) return it.invocationDispatch(30, null, observable) as Observable<T> }
        // The upstream work and its disposal run on the IO pool, and results are delivered on the
        // Android main thread.
        return observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun showToastRes(@StringRes strId: Int, isCancelCurrent: Boolean = true, isFeatureOff: Boolean = false,
                     @DrawableRes iconId: Int = DEFAULT_TOAST_ICON) {
        director?.let { if (it.isRedirect(32)) { it.invocationDispatch(32, null, strId, isCancelCurrent, isFeatureOff, iconId); return } }
        // Resolves the string through application and shows it with the short duration, passing
        // through the other options unchanged.
        showToast(application.getString(strId), isCancelCurrent, isFeatureOff, Toast.LENGTH_SHORT, iconId)
    }
    fun showToast(string: String?, isCancelCurrent: Boolean = true, isFeatureOff: Boolean = false,
                  durationType: Int = Toast.LENGTH_SHORT, @DrawableRes iconId: Int = DEFAULT_TOAST_ICON) {
        director?.let { if (it.isRedirect(33)) { it.invocationDispatch(33, null, string, isCancelCurrent, isFeatureOff, durationType, iconId); return } }
        // Null or empty text shows nothing.
        if (string.isNullOrEmpty()) return
        // Unless isFeatureOff is true, toasts are dropped while isFeatureOn reports the app is not
        // in the foreground.
        if (!isFeatureOff) if (!isFeatureOn(application)) return
        // Cancelling first keeps rapid toasts from queuing; with isCancelCurrent false, the old
        // toast stays and the new one follows it.
        if (isCancelCurrent) currentToast?.cancel()
        val toastView = LayoutInflater.from(application).inflate(R.layout.view_toast, null)
        val toastTv: TextView = toastView.findViewById<TextView>(R.id.mToastTv)!!
        toastTv.text = string
        // An iconId of -1 shows text only; any other id is drawn left of the text with 6 dp of
        // padding.
        if (iconId != -1) toastTv.setDrawableLeft(iconId, dpToPx(6))
        val newToast = Toast(application)
        newToast.setGravity(Gravity.CENTER, 0, 0)
        @Suppress("DEPRECATION")
        newToast.setView(toastView)
        newToast.duration = durationType
        // Stored before showing, so the next call can cancel this toast.
        currentToast = newToast
        ShadowToast.show(newToast)
    }
    fun getString(res: Int): String {
        director?.let { if (it.isRedirect(35)) return it.invocationDispatch(35, null, res) as String }
        // Resolves through application, so setApplication must have run first.
        return application.getString(res)
    }
    /**
     * Like toObject, but uses the Gson passed in, does not go through the director, and declares a
     * non-null T.
     */
    inline fun <reified T> fromJson(gson: Gson, json: String): T =
        gson.fromJson(json, object : TypeToken<T>() {}.type)
    fun getQueryParameter(url: String, key: String): String? {
        director?.let { if (it.isRedirect(38)) return it.invocationDispatch(38, null, url, key) as String? }
        // An empty url or key returns null; a key not present in the query also returns null.
        return if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            null
        } else {
            val uri = Uri.parse(url)
            try {
                // Opaque URIs such as "mailto:x" make getQueryParameter throw, and that case
                // returns "" instead of null.
                uri.getQueryParameter(key)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
    fun buildInstallIntent(context: Context, localPath: String): Intent {
        director?.let { if (it.isRedirect(40)) return it.invocationDispatch(40, null, context, localPath) as Intent }
        val file = File(localPath)
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // From Android N, file URIs may not leave the app, so a content URI is made under the
            // authority packageName + ".fileProvider"; the read grant lets the installer open it.
            val uriForFile = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            // Before N the raw file URI is used and NEW_TASK is set here, replacing any earlier
            // flags.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        return intent
    }
    fun deleteRecursively(file: File) {
        director?.let { if (it.isRedirect(43)) { it.invocationDispatch(43, null, file); return } }
        if (file.isDirectory) {
            Logger.instance.debug("删除本地cache目录 :${file.absolutePath}")
            // Children are deleted first because File.delete fails on a non-empty directory; a
            // null listFiles result skips the children, and the directory then stays.
            file.listFiles()?.forEach { child -> deleteRecursively(child) }
            file.delete()
        } else if (file.exists()) {
            // The results of delete are ignored, so a file that cannot be removed stays in place
            // without an error.
            file.delete()
        }
    }
    fun hasNavigationBar(manager: WindowManager): Boolean {
        director?.let { if (it.isRedirect(45)) return it.invocationDispatch(45, null, manager) as Boolean }
        val d = manager.defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        // Real metrics cover the whole panel, including system decorations; getMetrics below
        // covers only the area the app can use.
        d.getRealMetrics(realDisplayMetrics)
        val realHeight = realDisplayMetrics.heightPixels
        val realWidth = realDisplayMetrics.widthPixels

        val displayMetrics = DisplayMetrics()
        d.getMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels
        // Any gap in either dimension counts as a navigation bar. For example, a real height of
        // 2400 and a usable height of 2280 gives true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0
    }
    fun getChannel(context: Context): String {
        director?.let { if (it.isRedirect(52)) return it.invocationDispatch(52, null, context) as String }
        val channelName = f.m.a.a.i.b(context)
        // An empty or null channel falls back to a fixed default name.
        return if (TextUtils.isEmpty(channelName)) "examplecorp" else channelName!!
    }
    fun setSpanForStr(builder: SpannableStringBuilder, string: String, span: Any) {
        director?.let { if (it.isRedirect(55)) { it.invocationDispatch(55, null, builder, string, span); return } }
        // Finds only the first occurrence and is case-sensitive; for "ab cab" and "ab", the span
        // covers 0 to 2.
        val firstIndex = builder.indexOf(string, 0, false)
        // Text that is not found leaves the builder untouched.
        if (firstIndex < 0) return
        builder.setSpan(span, firstIndex, firstIndex + string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    fun appendMultiSpan(builder: SpannableStringBuilder, string: String, vararg span: Any) {
        director?.let { if (it.isRedirect(56)) { it.invocationDispatch(56, null, builder, string, span); return } }
        // Every span covers exactly the newly appended text, from the old length to the old length
        // plus the string length.
        val startLen = builder.length
        builder.append(string)
        span.forEach {
            builder.setSpan(it, startLen, startLen + string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    // Nested statements
    // ------------------------------------------------------------------------------------------------
    object ErrorPrintConsumer : Consumer<Throwable> {
        // Fields
        var director: RuntimeDirector? = null

        // Methods
        override fun accept(t: Throwable) {
            // Same redirect check as the outer object, but on this consumer's own director, with
            // this object passed as the receiver.
            director?.let { if (it.isRedirect(0)) { it.invocationDispatch(0, this, t); return } }
            t.printStackTrace()
        }
    }

    /**
     * Behaves the same as ErrorPrintConsumer; throttleFirstClickWithInterval subscribes with this
     * one.
     */
    object ErrorPrintFallbackConsumer : Consumer<Throwable> {
        // Fields
        var director: RuntimeDirector? = null

        // Methods
        override fun accept(t: Throwable) {
            director?.let { if (it.isRedirect(0)) { it.invocationDispatch(0, this, t); return } }
            t.printStackTrace()
        }
    }

    /**
     * Swallows errors without printing; setOnDoubleClick uses it, so failures in the double-click
     * stream are not reported.
     */
    object EmptyErrorConsumer : Consumer<Throwable> {
        // Fields
        var director: RuntimeDirector? = null

        // Methods
        override fun accept(t: Throwable) {
            // Even when redirected, nothing runs afterwards because the method has no body beyond
            // this check.
            director?.let { if (it.isRedirect(0)) it.invocationDispatch(0, this, t) }
        }
    }

}

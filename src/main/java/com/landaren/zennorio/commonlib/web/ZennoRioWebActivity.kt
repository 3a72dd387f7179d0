/*
 * Hosts a web page in an activity with its own toolbar, loading and error overlays, and an image
 * upload path for file inputs on the page. The static start entry adds any missing common query
 * parameters to the URL and passes it, with a requested orientation, in the launch intent. On each
 * page start, a win_direction query value chooses the orientation and the toolbar is laid out
 * again. Load callbacks switch the loading and error overlays through the shared hasLoadError
 * flag. A file request from the page is held as a pending callback, goes through a read-permission
 * check or dialog and then the document picker, and is answered in onActivityResult or with null
 * on refusal.
 */
package com.landaren.zennorio.commonlib.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.cloud.game.common.R
import com.landaRen.support.anim.LoadingAnimation as LoadingAnimation2
import app.zennorio.report.DefaultReportConfig
import app.common.util.LogUtils2 as Logger
import app.common.util.bindLifecycle
import app.dialog.ConfirmDialog2
import app.common.util.DeviceUtils3
import app.common.util.LogUtils2
import app.common.util.EventBus
import app.common.util.StatusBarUtil
import app.common.util.dpToPx
import app.common.util.getQueryParameter
import app.common.util.makeGone
import app.common.util.makeVisible
import app.common.util.setOnClick
import app.common.util.setVisibleOrGone
import app.common.util.showToast
import app.common.util2.GameVersion
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.web.core.MiHoYoWebActivity
import com.landaren.sora.web.core.WebViewContainer
import java.io.File
import java.util.UUID

class ZennoRioWebActivity : MiHoYoWebActivity() {

    companion object {

        /**
         * Checked at the start of each instance method of the activity. The integer passed to
         * isRedirect identifies the method. When it reports true, invocationDispatch runs instead
         * and the method's own body is skipped.
         */
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Serves only the companion's static methods and has its own index numbering: 0 is start,
         * 1 is appendCommonQueryParams and 2 is buildSystemInfo.
         */
        var companionRuntimeDirector: RuntimeDirector? = null


        const val KEY_ACCESS_ALBUM_ALLOWED = "is_access_album_allowed"


        /**
         * The orientation is stored in the intent. applyOrientation reads it back later whenever
         * the URL has no usable win_direction value.
         */
        fun start(context: Context, url: String, orientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            val curRuntimeDirector = companionRuntimeDirector
            if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(0)) {
                curRuntimeDirector.invocationDispatch(0, this, context, url, orientation)
                return
            }
            val intent = Intent(context, ZennoRioWebActivity::class.java)
            intent.putExtra("activity_web_view_url", appendCommonQueryParams(url))
            intent.putExtra("activity_web_view_orientation", orientation)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK. When started from an Activity, the new screen joins
            // the caller's task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Appends each of lang, game_biz, game_version, plat_type and os_system only when the URL
         * lacks that key, so values the caller supplies are kept. For example, "page?lang=en"
         * keeps lang=en and gains the other four. Any exception, such as Uri refusing query access
         * on a non-hierarchical URI, returns the input unchanged.
         */
        private fun appendCommonQueryParams(url: String): String {
            val curRuntimeDirector = companionRuntimeDirector
            if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(1)) {
                return curRuntimeDirector.invocationDispatch(1, this, url) as String
            }
            return try {
                val parsed = Uri.parse(url)
                val queryNames = parsed.queryParameterNames
                val builder = parsed.buildUpon()
                if (!queryNames.contains("lang")) {
                    builder.appendQueryParameter("lang", "zh-cn")
                }
                if (!queryNames.contains("game_biz")) {
                    builder.appendQueryParameter("game_biz", "clgm_cn")
                }
                if (!queryNames.contains("game_version")) {
                    builder.appendQueryParameter("game_version", GameVersion.getVersion())
                }
                if (!queryNames.contains("plat_type")) {
                    builder.appendQueryParameter("plat_type", "android")
                }
                if (!queryNames.contains("os_system")) {
                    builder.appendQueryParameter("os_system", buildSystemInfo())
                }
                builder.toString()
            } catch (e: Exception) {
                url
            }
        }

        /**
         * Starts with "Android-" and the SDK level. On SDK 30 with EMUI detected, it adds
         * "(EMUI_", the reported version and ")". EMUI is tested first, so it wins if both checks
         * pass. With neither detected, the result is just "Android-30".
         */
        private fun buildSystemInfo(): String {
            val curRuntimeDirector = companionRuntimeDirector
            if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(2)) {
                return curRuntimeDirector.invocationDispatch(2, this) as String
            }
            val sb = StringBuilder()
            sb.append("Android-")
            sb.append(android.os.Build.VERSION.SDK_INT)
            if (DeviceUtils3.isEmui()) {
                sb.append("(EMUI_${DeviceUtils3.getEmuiVersion()})")
            } else if (DeviceUtils3.isMiui()) {
                sb.append("(MIUI_${DeviceUtils3.getMiuiVersion()})")
            }
            return sb.toString()
        }

    }

    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending chooser callback from the page. It is answered once, with a one-element URI array or
     * null, and set to null after each answer so a later result cannot reach a request that is
     * already closed.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the file the camera was told to write. It is kept here because
     * onActivityResult locates the captured image from this path, not from the result intent.
     */
    private var cameraImagePath: String? = null
    /**
     * Set to the camera path whenever a capture is handed back to the page.
     */
    private var lastUploadedFilePath: String? = null
    /**
     * Set by both error callbacks and cleared at the end of onPageFinished. It keeps the error
     * overlay visible through the finish of a failed load.
     */
    private var hasLoadError = false
    /**
     * These codes route the picker and camera results to onActivityResult, and the camera and
     * storage permission results to onRequestPermissionsResult.
     */
    private val REQUEST_OPEN_DOCUMENT = 0x01
    private val REQUEST_CAPTURE_IMAGE = 0x02
    private val REQUEST_CAMERA_PERMISSION = 0x03
    private val REQUEST_STORAGE_PERMISSION = 0x04

    /**
     * Fallback orientation used when the launch intent carries no orientation extra.
     */
    override val orientation: Int get() {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(0)) {
            return curRuntimeDirector.invocationDispatch(0, this) as Int
        }
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun getLayoutId(): Int {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(1)) {
            return curRuntimeDirector.invocationDispatch(1, this) as Int
        }
        return R.layout.layout_game_webview
    }

    /**
     * Each click handler looks up the web container when clicked. Back and forward move through
     * the WebView history, and the final call sets their starting enabled state.
     */
    override fun initViews() {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(5)) {
            curRuntimeDirector.invocationDispatch(5, this)
            return
        }
        val ivClose = findViewById<ImageView>(R.id.mBtnCloseWebview)
        ivClose.setOnClick {
            finish()
        }

        val ivRefresh = findViewById<ImageView>(R.id.mBtnRefresh)
        ivRefresh.setOnClick {
            findViewById<WebViewContainer>(R.id.mComWebview).reload()
        }

        val tvRetry = findViewById<TextView>(R.id.mBtnRetry)
        tvRetry.setOnClick {
            findViewById<WebViewContainer>(R.id.mComWebview).reload()
        }

        val ivBack = findViewById<ImageView>(R.id.mBtnBack)
        ivBack.setOnClick {
            findViewById<WebViewContainer>(R.id.mComWebview).goBack()
        }

        val ivForward = findViewById<ImageView>(R.id.mBtnForward)
        ivForward.setOnClick {
            findViewById<WebViewContainer>(R.id.mComWebview).goForward()
        }
        updateNavigationButtons()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(3)) {
            curRuntimeDirector.invocationDispatch(3, this, newConfig)
            return
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(2)) {
            curRuntimeDirector.invocationDispatch(2, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so page inputs
        // are not covered.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        //收到登出事件时关闭页面
        EventBus.observeAll<DefaultReportConfig>().subscribe {
            // Any event of this type closes the page. The subscription is bound to this activity's
            // lifecycle so it stops when the activity ends.
            finish()
        }.bindLifecycle(this)
    }

    /**
     * Returning true takes ownership of the request. This activity must later answer
     * filePathCallback through the picker result, the cancel button or a permission denial.
     */
    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(12)) {
            return curRuntimeDirector.invocationDispatch(12, this, filePathCallback) as Boolean
        }
        uploadMessageAboveL = filePathCallback
        checkAlbumPermission()
        return true
    }

    override fun showTitle(title: String?) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(4)) {
            curRuntimeDirector.invocationDispatch(4, this, title)
            return
        }

        // Titles longer than 18 characters are cut. A 25-character title shows its first 18
        // characters plus "...", 21 in all. A null title shows as empty text.
        val mTitle = if (title != null && title.length > 18) "${title.substring(0, 18)}..." else title
        findViewById<TextView>(R.id.mTvWebTitle).text = mTitle ?: ""
    }

    override fun onPageStarted(url: String?) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(7)) {
            curRuntimeDirector.invocationDispatch(7, this, url)
            return
        }
        super.onPageStarted(url)
        // Orientation is applied again on every page start because each URL may carry its own
        // win_direction value.
        applyOrientation(url)
        updateNavigationButtons()

        val layoutLoading = findViewById<ConstraintLayout>(R.id.mLoadingLayout)
        layoutLoading.makeVisible()
        val loadImage = findViewById<ImageView>(R.id.mIvLoading)
        // A new animation object is started on every page start. The overlay holding it is hidden
        // by onPageFinished or by the error callbacks.
        val rotateAnimation = LoadingAnimation2(this, 600)
        loadImage.startAnimation(rotateAnimation)
    }

    override fun onPageFinished(url: String?) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(9)) {
            curRuntimeDirector.invocationDispatch(9, this, url)
            return
        }
        super.onPageFinished(url)
        val layoutLoading = findViewById<ConstraintLayout>(R.id.mLoadingLayout)
        layoutLoading.makeGone()
        // After a failed load the error overlay stays up; after a successful load it is hidden.
        if (!hasLoadError) {
            val layoutError = findViewById<ConstraintLayout>(R.id.mErrorLayout)
            layoutError.makeGone()
        }
        updateNavigationButtons()
        // Cleared so the next load starts without a leftover error state.
        hasLoadError = false
    }

    override fun applyOrientation(url: String?) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(8)) {
            curRuntimeDirector.invocationDispatch(8, this, url)
            return
        }
        // "landscape" maps to sensor landscape and "portrait" to portrait. Any other or missing
        // value falls back to the intent extra, and then to the orientation property. For example,
        // "page?win_direction=portrait" gives portrait with the status bar placeholder shown.
        val mWinDirection = url?.getQueryParameter("win_direction")
        val mOrientation = if (mWinDirection != null) {
            when (mWinDirection) {
                "landscape" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> intent.getIntExtra("activity_web_view_orientation", orientation)
            }
        } else {
            intent.getIntExtra("activity_web_view_orientation", orientation)
        }
        // Only SCREEN_ORIENTATION_SENSOR_LANDSCAPE counts as landscape. An extra holding any other
        // landscape constant follows the portrait layout path.
        val isLandScape = mOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setFullScreenMode(isLandScape)
        findViewById<TextView>(R.id.mTvWebTitle).let {
            it.gravity = if (isLandScape) Gravity.CENTER else Gravity.START
        }
        findViewById<TextView>(R.id.mTvWebTitle).let {
            val lp = it.layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                // Setting a constraint to -1 clears it. In landscape the title is centered across
                // the parent; in portrait it sits between the close and back buttons.
                if (isLandScape) {
                    lp.startToEnd = -1
                    lp.endToStart = -1
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    lp.startToStart = -1
                    lp.endToEnd = -1
                    lp.startToEnd = R.id.mBtnCloseWebview
                    lp.endToStart = R.id.mBtnBack
                }
            }
        }
        findViewById<ImageView>(R.id.mBtnForward).let {
            val lp = it.layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                // The end margin is 22dp in landscape and 14dp in portrait, converted to pixels.
                // The params object is changed in place, and the back button below gets the same
                // margins.
                lp.marginEnd = (if (isLandScape) 22 else 14).dpToPx()
            }
        }

        findViewById<ImageView>(R.id.mBtnBack).let {
            val lp = it.layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                lp.marginEnd = (if (isLandScape) 22 else 14).dpToPx()
            }
        }

        // Set last, after the toolbar views have been arranged for the chosen mode.
        requestedOrientation = mOrientation
    }

    override fun onReceivedError(msg: String?) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(10)) {
            curRuntimeDirector.invocationDispatch(10, this, msg)
            return
        }
        super.onReceivedError(msg)
        // Replaces the loading overlay with the error overlay. The flag then stops onPageFinished
        // from hiding the error overlay for this load.
        Logger.log("onReceivedError msg:${msg}")
        val layoutLoading = findViewById<ConstraintLayout>(R.id.mLoadingLayout)
        layoutLoading.makeGone()
        val layoutError = findViewById<ConstraintLayout>(R.id.mErrorLayout)
        layoutError.makeVisible()
        hasLoadError = true
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        sslError: SslError?
    ): Boolean {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(11)) {
            return curRuntimeDirector.invocationDispatch(11, this, view, handler, sslError) as Boolean
        }
        // Shows the same error overlay as onReceivedError. Whether the handler proceeds or
        // cancels, and the returned value, are left to the base class.
        Logger.log("onReceivedSslError")
        val layoutLoading = findViewById<ConstraintLayout>(R.id.mLoadingLayout)
        layoutLoading.makeGone()
        val layoutError = findViewById<ConstraintLayout>(R.id.mErrorLayout)
        layoutError.makeVisible()
        hasLoadError = true
        return super.onReceivedSslError(view, handler, sslError)
    }


    private fun openCamera() {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(14)) {
            curRuntimeDirector.invocationDispatch(14, this)
            return
        }
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A random UUID name gives each capture a new file in the app-specific external pictures
        // directory.
        val name = UUID.randomUUID().toString()
        val imgFile = File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${name}_upload.png")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val contentUri = FileProvider.getUriForFile(applicationContext, "$packageName.provider", imgFile)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile))
        }
        cameraImagePath = imgFile.absolutePath
        startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE)
    }

    private fun openFilePicker() {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(15)) {
            curRuntimeDirector.invocationDispatch(15, this)
            return
        }
        // CATEGORY_OPENABLE limits choices to items that can be opened as streams, and the image
        // type filters them further. The chosen URI returns as data.data under
        // REQUEST_OPEN_DOCUMENT.
        val filesSelectorIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        filesSelectorIntent.addCategory(Intent.CATEGORY_OPENABLE)
        filesSelectorIntent.type = "image/*"
        startActivityForResult(filesSelectorIntent, REQUEST_OPEN_DOCUMENT)
    }

    private fun checkAlbumPermission() {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(13)) {
            curRuntimeDirector.invocationDispatch(13, this)
            return
        }
        // If read access is already granted, the picker opens at once. Otherwise a dialog, which
        // outside touches cannot dismiss, explains the request first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openFilePicker()
            return
        }
        val readPermQuestionDialog = ConfirmDialog2(this)
        readPermQuestionDialog.setTitleText(resources.getString(R.string.feedback_show_album_permission_title))
        readPermQuestionDialog.setMessage(resources.getString(R.string.feedback_show_album_permission))
        readPermQuestionDialog.setCanceledOnTouchOutside(false)
        readPermQuestionDialog.setConfirmAction {
            // The system's answer arrives in onRequestPermissionsResult under
            // REQUEST_STORAGE_PERMISSION.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_STORAGE_PERMISSION)
        }
        readPermQuestionDialog.setCancelAction {
            // Declining answers the pending callback with null, so the page's file request does
            // not stay open.
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL?.onReceiveValue(null)
                uploadMessageAboveL = null
            }
        }
        readPermQuestionDialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(16)) {
            curRuntimeDirector.invocationDispatch(16, this, requestCode, permissions, grantResults)
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The outcome is taken from checkSelfPermission, not from grantResults. A storage denial
        // also answers the pending callback with null, as the dialog's cancel button does.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                showToast("相机权限被拒绝，暂不可用")
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openFilePicker()
            } else {
                showToast("读取权限被拒绝，暂不可用")
                uploadMessageAboveL?.onReceiveValue(null)
                uploadMessageAboveL = null
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(17)) {
            curRuntimeDirector.invocationDispatch(17, this, requestCode, resultCode, data)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or results arriving when no callback is waiting, are
        // ignored.
        if (requestCode != REQUEST_OPEN_DOCUMENT && requestCode != REQUEST_CAPTURE_IMAGE) {
            return
        }
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return
        }
        // A result other than OK, such as the user backing out, answers every waiting callback
        // with null and clears it.
        if (resultCode != Activity.RESULT_OK) {
            uploadMessage?.let {
                it.onReceiveValue(null)
                uploadMessage = null
            }
            uploadMessageAboveL?.let {
                it.onReceiveValue(null)
                uploadMessageAboveL = null
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            var imageUri: Uri? = null
            if (requestCode == REQUEST_OPEN_DOCUMENT) {
                imageUri = data?.data
            } else if (requestCode == REQUEST_CAPTURE_IMAGE && !TextUtils.isEmpty(cameraImagePath)) {
                val outputImage = File(cameraImagePath!!)
                val contentUri = Uri.fromFile(outputImage)
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri)
                sendBroadcast(mediaScanIntent)
                imageUri = Uri.fromFile(outputImage)
                lastUploadedFilePath = cameraImagePath
            }
            uploadMessage?.let {
                it.onReceiveValue(imageUri)
                uploadMessage = null
            }
            uploadMessageAboveL?.let {
                // On RESULT_OK from the document picker with no data URI, or from the camera with
                // no stored path, imageUri is null here and the callback is answered with null.
                it.onReceiveValue(imageUri?.let { uri -> arrayOf(uri) })
                uploadMessageAboveL = null
            }
        }
    }

    private fun updateNavigationButtons() {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(6)) {
            curRuntimeDirector.invocationDispatch(6, this)
            return
        }
        // Enabled states follow WebView history. This runs from initViews, onPageStarted and
        // onPageFinished.
        findViewById<ImageView>(R.id.mBtnBack).isEnabled = findViewById<WebViewContainer>(R.id.mComWebview).canGoBack()
        findViewById<ImageView>(R.id.mBtnForward).isEnabled = findViewById<WebViewContainer>(R.id.mComWebview).canGoForward()
    }

    /**
     * 全屏效果
     */
    private fun setFullScreenMode(isFullScreen: Boolean) {
        val curRuntimeDirector = runtimeDirector
        if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(18)) {
            curRuntimeDirector.invocationDispatch(18, this, isFullScreen)
            return
        }
        // The placeholder takes the real status bar height and is shown only outside full screen,
        // so the portrait toolbar sits below the status bar.
        val statusBarView = findViewById<View>(R.id.mStatusBarView)
        val lp: ViewGroup.LayoutParams = statusBarView.layoutParams
        lp.height = StatusBarUtil.getStatusBarHeight(this)
        statusBarView.layoutParams = lp
        statusBarView.setVisibleOrGone(!isFullScreen)
        if (isFullScreen) {
            val window: Window = window
            val decorView: View = window.decorView
            // Immersive sticky mode hides the status and navigation bars and lays out content as
            // though they were absent, so the page can extend under them.
            val visibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            LogUtils2.log("hideSystemUI flags : ${visibility}")
            decorView.systemUiVisibility = visibility

            //keep status bar hidden
            decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(decorView, visibility))
        } else {
            // Portrait path: the status bar becomes translucent, and its icon style is set with
            // the light-icon option false.
            StatusBarUtil.setTranslucent(this)
            StatusBarUtil.setStatusBarLightIcon(window, false)
        }
        // From API 28, short-edges cutout mode lets the window extend into a display cutout along
        // the short edges. This applies in both modes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.setAttributes(lp)
        }
    }

    /**
     * Reapplies the stored flags on every system UI visibility change, so bars revealed by a
     * gesture or system event are hidden again. It has its own runtimeDirector, and index 0 stands
     * for its only method.
     */
    private class SystemUiVisibilityListener(
        val decorView: View,
        val flags: Int
    ) : View.OnSystemUiVisibilityChangeListener {

        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun onSystemUiVisibilityChange(visibility: Int) {
            val curRuntimeDirector = runtimeDirector
            if (curRuntimeDirector != null && curRuntimeDirector.isRedirect(0)) {
                curRuntimeDirector.invocationDispatch(0, this, visibility)
                return
            }
            decorView.systemUiVisibility = flags
        }

    }

}

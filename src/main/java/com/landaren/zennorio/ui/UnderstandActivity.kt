/*
 * Shows a help page with three question-and-answer pairs, and pads its title bar and content away
 * from a cutout rectangle. The companion's start launches it. onCreate inflates the layout, wires
 * the title bar, then fills six text views from localized strings, several formatted with the app
 * name. onCutoutChanged pads the views when a rect arrives. Each method first checks the shared
 * static runtimeDirector; when isRedirect returns true, the call goes to invocationDispatch and
 * the method's own body is skipped.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import app.base.NotchAwareActivity
import app.common.util.AppUtil
import com.landaRen.cloudgames.yt.R
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import kotlinx.android.synthetic.main.activity_understand.*
import com.landaren.zennorio.commonlib.utils.LanguageManager as LocalizationManager
import app.common.util.LogUtils2 as Logger
import sdk.util.DisplayUtils

class UnderstandActivity : NotchAwareActivity() {

    /**
     * A labelRes of 0 means the label has no string resource, so nonLocalizedLabel is used instead
     * of a resource lookup.
     */
    fun getAppName(): String {
        val appNameRunTime = runtimeDirector
        if (appNameRunTime?.isRedirect("-ccbef08", 0) == true) {
            return appNameRunTime.invocationDispatch("-ccbef08", 0, this, EmptyArray.EMPTY) as String
        }
        val labelRes = applicationInfo.labelRes
        return if (labelRes == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            DisplayUtils.getStringById(labelRes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val onCreateRunTime = runtimeDirector
        if (onCreateRunTime?.isRedirect("-ccbef08", 1) == true) {
            onCreateRunTime.invocationDispatch("-ccbef08", 1, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        // The layout must be set before titleBar or any tv view is used, because those views are
        // looked up from this content view.
        setContentView(R.layout.activity_understand)
        titleBar.setTitleAndBack(
            title = LocalizationManager.getLoginStr("page_title_understand", LocalizationManager.getString("setting_app_name"))
        ) {
            onBackPressed()
        }

        val q1TitleStr = LocalizationManager.getLoginStr("title_understand_yys_q1", LocalizationManager.getString("setting_app_name"))
        val a1ContentStr = LocalizationManager.getString("content_understand_yys_a1")
        tvQ1.text = q1TitleStr
        tvA1.text = a1ContentStr

        val q2TitleStr =
            LocalizationManager.getLoginStr("title_understand_yys_q2", LocalizationManager.getString("setting_app_name"))
        // Which answer key is used depends on the current config's isOversea flag. Either key gets
        // the same three arguments: the app name twice, then the wallet coin name.
        val a2ContentStr = LocalizationManager.getLoginStr(if (ConfigCenter.currentConfig().isOversea) "content_understand_yys_a2_oversea" else "content_understand_yys_a2",
            LocalizationManager.getString("setting_app_name"),
            LocalizationManager.getString("setting_app_name"),
            LocalizationManager.getString("zennorio_wallet_my_coin")
        )
        tvQ2.text = q2TitleStr
        tvA2.text = a2ContentStr

        val q3TitleStr = LocalizationManager.getLoginStr("title_understand_yys_q3", LocalizationManager.getString("setting_app_name"))
        val a3ContentStr = LocalizationManager.getString("content_understand_yys_a3")
        tvQ3.text = q3TitleStr
        tvA3.text = a3ContentStr

        // Writes all six resolved strings to the log in a single entry.
        Logger.log("q1TitleStr = $q1TitleStr \n" +
                "a1ContentStr = $a1ContentStr \n\n" +
                "q2TitleStr = $q2TitleStr \n" +
                "a2ContentStr = $a2ContentStr \n\n" +
                " q3TitleStr = $q3TitleStr \n" +
                "a3ContentStr = $a3ContentStr")

    }

    override fun onCutoutChanged(liuhai: Rect?) {
        val onLiuhaiRectChangeRunnTime = runtimeDirector
        if (onLiuhaiRectChangeRunnTime?.isRedirect("-ccbef08", 2) == true) {
            onLiuhaiRectChangeRunnTime.invocationDispatch("-ccbef08", 2, this, liuhai)
            return
        }
        super.onCutoutChanged(liuhai)
        // A null rect runs only the superclass and leaves every padding unchanged.
        if (liuhai != null) {
            titleBar.applyLiuhaiPadding(liuhai)

            // When isOnLeftSide reports the rect on the left for the screen width, the content
            // gets left padding equal to the rect width; otherwise it gets the same amount on the
            // right. Top and bottom padding are kept. For example, a 90 px wide rect on the left
            // gives padding (90, top, 0, bottom).
            val isLandscape = DisplayUtils.isOnLeftSide(liuhai, AppUtil.getScreenWidth())
            // 内容区在刘海一侧留出刘海宽度的内边距
            rlContentContainer.setPadding(
                if (isLandscape) liuhai.width() else 0, rlContentContainer.paddingTop,
                if (!isLandscape) liuhai.width() else 0, rlContentContainer.paddingBottom
            )
        }
    }

    companion object {

        /**
         * This field is static, so one value affects every instance; when it is null, nothing is
         * redirected.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        fun start(context: Context) {
            val startRunTime = runtimeDirector
            if (startRunTime?.isRedirect("-7782d9c0", 0) == true) {
                startRunTime.invocationDispatch("-7782d9c0", 0, this, context)
                return
            }
            // The Intent is explicit and carries no extras, so the page content depends only on
            // localized strings and config.
            val intent = Intent(context, UnderstandActivity::class.java)
            context.startActivity(intent)
        }
    }
}

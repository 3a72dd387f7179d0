package com.landaren.combo.font

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.Tools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.torvinor.support.base.entity.FontRootEntity
import com.torvinor.support.base.getFontParentPath
import java.io.File

/**
 * The SDK's font: one file per language ("<language>.ttf"). The server's font list is downloaded
 * into the font folder; until the current language's font is there (and its md5 recorded), the
 * font bundled in assets (sdk/font/<language>.ttf) is used.
 */
object ComboFontManager {
    private const val SP_NAME = "combo_font_download"
    private const val ASSET_FONT_DIR = "sdk/font/"

    /** Marks the fonts downloaded in earlier runs ready (Tools.createTypeface loads only those). */
    @JvmStatic
    fun init(application: Application) {
        // listFiles returns null when the folder is missing, and nothing is marked then.
        File(getFontParentPath(application)).listFiles()?.forEach { file ->
            val md5 = PreferenceTools.getString(application, SP_NAME, file.name)
            // Only files whose md5 was saved under their file name count, which happens only after
            // a successful download.
            if (!md5.isNullOrEmpty() && !Tools.readyFonts.contains(file.name)) Tools.readyFonts.add(file.name)
        }
    }

    /** Fetches the app's font list and downloads each font that is missing or changed. */
    @JvmStatic
    fun downloadFont(context: Context, appId: String) {
        // The trailing slash is trimmed so the joined URL has no "//".
        val url = (ConfigCenter.currentConfig().apiSDKDomain ?: "").trimEnd('/') + "/combo/granter/api/getFont"
        OkhttpHelper.get(url, mapOf("app_id" to appId), object : SimpleCallback<FontRootEntity?>() {
            override fun onUiSuccess(result: FontRootEntity?) {
                result?.fonts?.forEach { font ->
                    val path = getFontParentPath(context) + font.name
                    DownloadHelper.getInstance().start(font.url, path, font.md5) { success, md5 ->
                        if (success) {
                            // The key is font.name, which is the file name that init looks up.
                            PreferenceTools.saveString(context, SP_NAME, font.name, md5 ?: "")
                            // The contains check keeps one entry per font name.
                            if (!Tools.readyFonts.contains(font.name)) Tools.readyFonts.add(font.name)
                        }
                    }
                }
            }

            override fun onUiFailure(stateCode: Int, errorMessage: String?) {
                // A failed list leaves earlier downloads and the bundled fonts in use.
                LogUtils.d("font list failed: $stateCode $errorMessage")
            }
        })
    }

    /**
     * For example, language "en" gives "en.ttf".
     */
    private fun fontName(): String = SDKInfo.callerInfo.language + ".ttf"

    /** The downloaded font of the current language, null until it is ready. */
    @JvmStatic
    fun getFontEntirePathOnlyReady(context: Context): String? {
        val file = File(getFontParentPath(context) + fontName())
        // Both must hold: the file exists and it was marked ready in this run, by init or by a
        // finished download.
        return if (file.exists() && Tools.readyFonts.contains(file.name)) file.absolutePath else null
    }

    /** The current language's font: the downloaded one when ready, else the bundled asset, else "". */
    @JvmStatic
    fun getFontEntirePath(context: Context): String {
        getFontEntirePathOnlyReady(context)?.let { return it }
        val asset = ASSET_FONT_DIR + fontName()
        // The result is either an absolute file path or a path inside the assets. "" means neither
        // exists.
        return if (Tools.isAssetsExits(context, asset)) asset else ""
    }

    /** The current language's typeface, null when there is no font for it. */
    @JvmStatic
    fun createTypeface(context: Context): Typeface? {
        val path = getFontEntirePath(context)
        if (path.isEmpty()) return null
        // A font that fails to load is treated like a missing one, returning null after a log
        // line.
        return try {
            Tools.createTypeface(context, path)
        } catch (e: Exception) {
            LogUtils.d("font load failed: $e")
            null
        }
    }
}

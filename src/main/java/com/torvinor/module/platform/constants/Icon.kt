/*
 * Resolves asset paths for the SDK's bundled images, swapping the default "normal" image set for
 * the one named by PlatformHandler.instance.gameResType.
 */
package com.torvinor.module.platform.constants

import android.text.TextUtils

import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.platform.PlatformHandler

import java.io.IOException

class Icon {
    companion object {
        /**
         * All constants below contain a slash, so getIcon treats them as full paths rather than
         * bare file names.
         */
        const val BASE: String = "sdk/image/combo/normal/"
        const val CLOSE: String = BASE + "close.png"
        const val CLOSE_GRAY: String = BASE + "close_gray.png"
        const val BG: String = BASE + "bg.9.png"
        const val BG_TWO: String = BASE + "bg_two.9.png"
        const val BTN: String = BASE + "btn.9.png"
        const val BTN_FRAME: String = BASE + "btn_frame.9.png"
        const val BTN_TWO: String = BASE + "btn_two.9.png"
        const val BTN_TWO_PRESSED: String = BASE + "btn_two_pressed.9.png"
        const val BTN_PRESSED: String = BASE + "btn_pressed.9.png"

        /**
         * 获取图标的资源路径
         *
         * @param subName 图标的资源名称
         * @return 完整路径
         */
        fun getIcon(subName: String): String {
            // 非自定义
            if (!subName.contains("/")) {
                // A bare file name is put under the gameResType folder without checking that the
                // asset exists.
                return "sdk/image/combo/" + PlatformHandler.instance.gameResType + "/" + subName
            } else {
                if (TextUtils.isEmpty(PlatformHandler.instance.gameResType)) {
                    return subName
                }
                val fileName = Regex("normal")
                // Every "normal" in the path is replaced; with gameResType "red", CLOSE becomes
                // "sdk/image/combo/red/close.png".
                val path = fileName.replace(subName, PlatformHandler.instance.gameResType ?: "normal")
                // With no activity, the safe calls skip the check and the rewritten path is
                // returned unchecked.
                try {
                    // 检查替换后的资源是否存在
                    SDKConfig.instance.activity?.assets?.open(path)?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A missing asset falls back to the given default path.
                    return subName
                }
                return path
            }
        }
    }
}

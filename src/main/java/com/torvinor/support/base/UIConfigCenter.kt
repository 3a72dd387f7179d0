/*
 * Reads a JSON asset and turns it into a font-size adjustment plus color overrides keyed by id,
 * which the nested Colors object reads when it first loads. init parses the file into
 * AssetsConfig, passes the scale to Text.changeSize, converts each ColorConfig through
 * mayInsertTransparency and stores the results in colorMap. Colors resolves each constant from
 * colorMap with a hard-coded fallback, so init must run before Colors is first touched. Each
 * method first asks its runtimeDirector whether its call index is redirected and, if so, returns
 * invocationDispatch's result instead of running its own body.
 */
package com.torvinor.support.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Loads the UI configuration (font scale and color overrides) from the assets.
 */
object UIConfigCenter {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    @JvmStatic
    fun init(context: Context) {
        if(runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, null, arrayOf(context))
            return
        }
        try {
            // use closes the asset stream once the text is read, and the parsed bean flows on into
            // apply.
            context.assets.open("assets_config.json").use {
                GsonUtils.toBean(it.bufferedReader().readText(), AssetsConfig::class.java)
            }.apply {
                Text.changeSize(Text.Type.ADD, scale)
                // The null check covers a file without a colors key, which Gson can leave null
                // despite the non-null type; with duplicate ids the last entry wins, and putAll
                // overwrites earlier ones.
                colors?.associateBy(ColorConfig::id) {
                    mayInsertTransparency(it.transparency, it.color)
                }?.let { colorMap.putAll(it) }
            }

        }catch (e : Exception) {
            // A missing asset or bad JSON lands here, so colorMap keeps its contents and Colors
            // falls back to its defaults.
            LogUtils.d("资源配置文件解析失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Gson fills these by reflection; scale comes from the font_scale key, and the other fields
     * use their property names as keys.
     */
    data class AssetsConfig constructor(
        @SerializedName("font_scale") val scale : Int,
        val colors : List<ColorConfig>
    ) {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    data class ColorConfig constructor(
        val color : String,
        val id : String,
        val transparency : Int) {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Filled only by init and read only by Colors.getColor.
     */
    private val colorMap = HashMap<String, String>()

    /**
     * Turns a transparency percentage into an alpha byte placed right after the "#".
     */
    private fun mayInsertTransparency(transparency : Int, color : String) : String {
        if(runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(1, this, arrayOf(transparency, color)) as String
        }
        // With transparency 50 the alpha is 50*255/100 = 127, hex 7f, so "#FF0000" becomes
        // "#7fFF0000"; transparency 2 gives 5, padded to "05"; 100 keeps the six-digit form, which
        // parses as opaque.
        return if(transparency != 100) {
            color.replace("#", "#${Integer.toHexString(transparency * 255 / 100).padStart(2, '0')}")
        } else {
            color
        }
    }

    object Colors {

        private fun getColor(color : String, s : String) : Int {
            if(runtimeDirector?.isRedirect(20) == true) {
                return runtimeDirector?.invocationDispatch(20, this, arrayOf(color, s)) as Int
            }
            // An id absent from colorMap uses the default s; Color.parseColor accepts both #RRGGBB
            // and #AARRGGBB.
            return Color.parseColor(colorMap[color] ?: s)
        }

        private fun getColorState(keyNormal : String, normalDefault : String,
                                  keyPress : String, pressDefault : String) : ColorStateList {
            if(runtimeDirector?.isRedirect(21) == true) {
                return runtimeDirector?.invocationDispatch(21, this, arrayOf(keyNormal, normalDefault, keyPress, pressDefault)) as ColorStateList
            }
            // The pressed state must come first: ColorStateList picks the first matching spec, and
            // the empty set matches every state, so swapping them would hide the pressed color.
            // stateColor follows the same order.
            val colors = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            )
            val stateColor = intArrayOf(
                getColor(keyPress, pressDefault),
                getColor(keyNormal, normalDefault)
            )
            return ColorStateList(colors, stateColor)
        }

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Each constant is computed once when Colors initializes, so overrides from a later init
         * call are not seen.
         */
        val TITLE_TEXT = getColor("titletext", "#222224")

        val SUBTITLE_TEXT = getColor("subtitletext", "#5C5D61")

        val VERTICAL_LINE = getColor("verticalline", "#E4E5EB")

        val MODULE_FILL = getColor("modulefill", "#F9FAFC")

        val LIST_STROKE = getColor("liststroke", "#E4E5EB")

        val TOAST_TEXT = getColor("toasttext", "#FFFFFF")

        val WARNING_TEXT = getColor("warningtext", "#FB9841")

        val CIPHER_TEXT = getColor("ciphertext", "#C1C2C7")

        val BODY_TEXT = getColor("bodytext", "#98999E")

        val BTN_TEXT_SECONDARY_DEFAULT = getColor("btntext_secondary_d", "#C1C2C7")

        val BTN_TEXT_SECONDARY = getColor("btntext_secondary", "#51A7E0")

        val BTN_TEXT_PRIMARY_DEFAULT = getColor("btntext_primary_d", "#C1C2C7")

        val BTN_TEXT_PRIMARY = getColor("btntext_primary", "#FFFFFF")

        val TEXT_OINTERACT = getColorState("text_ointeract", "#0D5C5D61", "text_ointeract_p", "#5C5D61")

        val TEXT_INTERACT_DEFAULT = getColor("text_interact_d", "#98999E")

        /**
         * Shares the text_interact key and default with TEXT_INTERACT, so its normal color equals
         * that constant.
         */
        val TEXT_INTERACT_PRESS = getColorState("text_interact", "#51A7E0", "text_interact_p", "#3A87C2")

        val TEXT_INTERACT = getColor("text_interact", "#51A7E0")

        val TAG_BG = getColor("tagbg", "#FF877A")

        val DIM_BACKGROUND = getColor("backgroundColor", "#000000")

        val AMOUNT_TEXT = getColor("amounttext", "#FFE14B")

    }

}

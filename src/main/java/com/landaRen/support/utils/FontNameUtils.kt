/*
 * Converts between two-letter language codes and region-qualified names, such as en and en-us, in
 * both directions, and builds .ttf font file names from them. It also flags a fixed set of short
 * font file names that should not be loaded.
 */
package com.landaRen.support.utils

object FontNameUtils {
    private val nameMap = mapOf(
        "zh-cn" to "zh-cn",
        "zh-tw" to "zh-tw",
        "en" to "en-us",
        "fr" to "fr-fr",
        "de" to "de-de",
        "es" to "es-es",
        "pt" to "pt-pt",
        "ru" to "ru-ru",
        "ja" to "ja-jp",
        "ko" to "ko-kr",
        "th" to "th-th",
        "vi" to "vi-vn",
        "id" to "id-id",
        "it" to "it-it",
        "tr" to "tr-tr",
    )

    private const val FONT_SUFFIX =".ttf"

    /**
     * 无效的字体文件切换后不加载字体文件
     */
    private val invalidNames = setOf<String>(
        "en$FONT_SUFFIX", "fr$FONT_SUFFIX", "de$FONT_SUFFIX",
        "es$FONT_SUFFIX", "pt$FONT_SUFFIX", "ru$FONT_SUFFIX",
        "ja$FONT_SUFFIX", "ko$FONT_SUFFIX", "th$FONT_SUFFIX",
        "vi$FONT_SUFFIX", "id$FONT_SUFFIX"
    )
    /**
     * 字体文件名称是两位语种，通过该方法获取内部语言名称
     */
    fun getInternalLangName(name: String): String {
        // Reverse lookup by scanning values. For example, "en-us" returns "en", and a name that is
        // not in the map is returned unchanged.
        nameMap.entries.forEach { (internalLang, fontLang) ->
            if (fontLang == name) return internalLang
        }
        return name
    }

    /**
     * 字体文件名称是两位语种，通过该方法获取新的语言名称zh-cn、en-us等
     */
    fun getNewLangName(name: String): String {
        return nameMap[name] ?: name
    }

    /**
     * 字体文件的两位语种转换为标准化的字体名称
     */
    fun languageToFontName(lang: String): String {
        // Codes not in the map pass through, so "ja" becomes "ja-jp.ttf" but "xx" becomes
        // "xx.ttf".
        return (nameMap[lang] ?: lang) + FONT_SUFFIX
    }

    /**
     * 两位字体名称转换成完整字体名称
     * en.ttf -> en-us.ttf
     */
    fun shortToNormalFontName(twoDigitFontName: String): String {
        // Only a trailing .ttf is stripped, so plain "en" also yields "en-us.ttf".
        return twoDigitFontName.removeSuffix(FONT_SUFFIX).run {
            languageToFontName(this)
        }
    }

    /**
     * 传入的字体文件名称是否无效
     */
    fun isFontNameInvalid(name: String): Boolean {
        // Exact match only. "en-us.ttf" is not in the set, and neither are the short names for
        // zh-cn, zh-tw, it or tr.
        return invalidNames.contains(name)
    }
}

package com.torvinor.support.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import com.torvinor.support.base.info.SDKInfo
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PathUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.TreeMap
import java.util.regex.Pattern

object Tools {

    /**
     * Runnables posted to this handler run on the main thread, because it is bound to the main
     * looper.
     */
    val mMainHanlder = Handler(Looper.getMainLooper())
    const val singlePattern = "[0-9|a-f|A-F]"
    const val pattern =
        "$singlePattern$singlePattern$singlePattern$singlePattern"


    private fun getDataFilePath(
        context: Context,
        path: String
    ): String {
        // The environment suffixes are appended to the final segment. For path "version" the
        // result ends in "s/version/s_os_dev/" when both checks below are true, and in
        // "s/version/s/" when neither is.
        var subFilePath: String = PathUtils.getDataFilePath(context) + "mihoyo_sdk/s/$path" + "/s"
        if (H.isOversea()) {
            subFilePath += "_os"
        }
        if (H.isDev()) {
            subFilePath += "_dev"
        }
        // The trailing separator lets callers append a bare file name directly.
        return subFilePath + File.separator
    }

    private fun isStartWithUnicode(string: String?): Boolean {
        // Null or empty input is never treated as an escape.
        if (string.isNullOrEmpty()) return false
        if (string.startsWith("\\u")) {
            if (6 > string.length) return false
            val substring = string.substring(2, 6)
            return Pattern.matches(pattern, substring)
        } else {
            return false
        }
    }


    private fun ustartToCn(unicodeStr: String): String {
        return Integer.decode("0x" + unicodeStr.substring(2, 6)).toChar().toString()
    }

    /**
     * Both the path and the typeface use the same file, the font directory plus the caller's
     * language plus ".ttf". Any failure, such as a missing font file, is logged at debug level and
     * not rethrown.
     */
    fun applyFont(view: View) {
        try {
            com.landaRen.support.utils.Tools.applyFont(
                view, getFontParentPath(view.context) + SDKInfo.callerInfo.language + ".ttf",
                com.landaRen.support.utils.Tools.createTypeface(
                    view.context,
                    getFontParentPath(view.context) + SDKInfo.callerInfo.language + ".ttf"
                )
            )
        } catch (e: Exception) {
            LogUtils.d("platform set font error", e)
        }
    }

    /**
     * The asset must hold a JSON array of objects. Each object is keyed by its "classPath" value
     * in file order, and a later object with the same classPath replaces the earlier one.
     */
    fun getConfigListJson(context: Context, name: String): MutableMap<String, Map<String, String>> {
        val result = LinkedHashMap<String, Map<String, String>>()
        try {
            val inputStream = context.assets.open("sdk/image/common/${name}")
            val list: List<Map<String, String>> =
                GsonUtils.toList(
                    com.landaRen.support.utils.Tools.readByIs(inputStream),
                    MutableMap::class.java
                ) as List<Map<String, String>>
            for (mutableMap: Map<String, String> in list) {
                // If an object has no classPath, the cast throws. The catch below then returns
                // only the objects that were added before it.
                result[mutableMap["classPath"] as String] = mutableMap
            }
        } catch (e: Exception) {
            LogUtils.e("get $name failed!", e)
        }
        return result
    }

    /**
     * Reads a flat JSON object from the bundled asset; an empty map is returned if the asset is
     * missing or can't be parsed.
     */
    fun getConfigMapJson(context: Context, name: String): MutableMap<String, String> {
        var result: MutableMap<String, String> = LinkedHashMap()
        try {
            val inputStream = context.assets.open("sdk/image/common/${name}")
            result = GsonUtils.toMaps(com.landaRen.support.utils.Tools.readByIs(inputStream))
        } catch (e: Exception) {
            LogUtils.e("get $name failed!", e)
        }
        return result
    }


    fun getSPath(context: Context, lang: String): String {
        // This yields the per-language data file, for example "<data dir>/s_os/en.json" for lang
        // "en" in the overseas case.
        return "${getDataFilePath(context, "data")}${lang}.json"
    }

    /**
     * The result is 0 when the file is absent, when reading throws an IOException, or when parsing
     * yields no object. Callers can therefore treat 0 as "no stored version".
     */
    fun getSVersion(context: Context, lang: String): Int {
        var string = "${getDataFilePath(context, "version")}version_v2_${lang}.json"

        val file = File(string)
        if (!file.exists()) {
            return 0
        }
        try {
            val fileInputStream = FileInputStream(file)
            val readByIs = com.landaRen.support.utils.Tools.readByIs(fileInputStream)
            return GsonUtils.toBean(
                readByIs,
                VersionEntity::class.java
            )?.version ?: 0
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * The map orders its keys by natural string order, which is case-sensitive, so "B" sorts
     * before "a".
     */
    fun <T> getSortMap(clazz: Class<T>) = TreeMap<String, T>(object : Comparator<String> {
        override fun compare(s: String, t1: String): Int {
            return s.compareTo(t1)
        }
    })

    /**
     * Writes the string as UTF-8 to the given path, replacing any earlier content. Missing parent
     * directories are created first, so a fresh install can save without any setup.
     */
    fun saveSData(data: String, path: String) {
        LogUtils.d("save data :$data")
        var stream: OutputStream? = null
        try {
            val file = File(path)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            // Opening a FileOutputStream without append mode truncates the file, so shorter data
            // leaves no old bytes behind.
            stream = FileOutputStream(file)
            stream.write(data.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The version is wrapped in a VersionEntity before it is written. getSVersion reads the same
     * file and the same entity back, so both must keep the same file name pattern.
     */
    fun saveVersion(context: Context, lang: String, version: Int): Unit {
        val string = GsonUtils.toString(VersionEntity(version))
        var stream: OutputStream? = null
        var fileName: String = "${getDataFilePath(context, "version")}version_v2_${lang}.json";
        try {
            val file = File(fileName)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            stream = FileOutputStream(file)
            stream.write(string.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    fun unicodeToCn(str: String): String {
        var string = str
        val builder = StringBuilder()
        var i = 0
        val length: Int = string.length
        while (i < length) {
            val substring = string.substring(i)
            if (this.isStartWithUnicode(substring)) {
                builder.append(this.ustartToCn(substring))
                i += 5
            } else {
                builder.append(string[i])
            }
            i++
        }
        var toString = builder.toString()
        // A backslash followed by an ideographic space is reduced to the space alone.
        if (toString.contains("\\\u3000")) {
            toString = toString.replace("\\\u3000", "\u3000")
        }
        if (toString.contains("\\n")) {
            toString = toString.replace("\\\\n", "\n")
        }
        return toString
    }
}

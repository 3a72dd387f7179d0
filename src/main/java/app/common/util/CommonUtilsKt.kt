/*
 * Holds shared Android and string helpers, plus two pieces of shared state: a per-pattern cache of
 * SimpleDateFormat instances and a lazily created main-thread Handler. The dialog helpers place
 * EditText views in a vertical LinearLayout, or show a single-choice list, and report results
 * through a Kotlin callback after dismissing the dialog. formatDuration picks one of three
 * localized patterns from a minute count and pads each field with padTwoDigits. unescapeUnicode
 * walks a string using isUnicodeEscape and unicodeToChar. loadResourceMap reads a JSON file, or a
 * bundled asset, through readStreamAsString.
 */
package app.common.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.media.MediaCodecList
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import app.common.util2.JsonUtils
import com.landaren.zennorio.BuildConfig
import app.common.R
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * 十六进制数字正则
 */
private const val INT_HEX_PATTERN = "[0-9|a-f|A-F]"

/**
 * 四位十六进制数字正则
 */
private val UNICODE_PATTERN = INT_HEX_PATTERN + INT_HEX_PATTERN + INT_HEX_PATTERN + INT_HEX_PATTERN

/**
 * Shared by every formatDate call and exposed as the same map by getDateFormatCache; it holds one
 * SimpleDateFormat per distinct pattern string, created on first use.
 */
private val formatCache: MutableMap<String, SimpleDateFormat> = mutableMapOf()

/**
 * Reads a public static field of BuildConfig by reflection and returns its boxed value. A missing
 * class, a missing field or an inaccessible field prints the stack trace and yields null. The
 * receiver context is not consulted.
 */
fun Context.getBuildConfigValue(field: String): Any? {
    try {
        val clazz: Class<*> = Class.forName("com.landaren.zennorio.BuildConfig")
        val buildConfigField = clazz.getField(field)
        // Field.get with a null receiver, which works only because the target is a static field.
        return buildConfigField[null]
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Returns true at the first codec whose name contains both "decoder" and "hevc". The match is
 * case-sensitive and looks only at the name, not at supported MIME types.
 */
fun isHevcSupport() : Boolean{
    val mediaCodecList = MediaCodecList.getCodecCount()
    for (i in 0 until mediaCodecList){
        val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i)
        val type = mediaCodecInfo.name
        val isDecode = type.contains("decoder")
        val isHevc = type.contains("hevc")
        if (isDecode && isHevc) {
            return true
        }
    }
    return false
}

fun getColorById(context: Context, resId: Int): Int {
    return context.resources.getColor(resId)
}

fun getStringById(context: Context, id: Int): String {
    return context.getString(id)
}

/**
 * Each map entry becomes one EditText, with the key as hint and the value as prefilled text, so
 * results come back in the map's insertion order. A null activity does nothing.
 */
fun showInputDialogWithHints(activity: Activity?, items: LinkedHashMap<String, String>, callback: (m: List<String>) -> Unit) {
    if (activity == null) {
        return
    }
    val svFields = ScrollView(activity)
    val hlFields = LinearLayout(activity)
    hlFields.orientation = LinearLayout.VERTICAL
    val fields = items.entries
    for (field in fields) {
        val etField = EditText(activity)
        etField.hint = field.key
        etField.setText(field.value)
        hlFields.addView(etField)
    }
    svFields.addView(hlFields)
    AlertDialog.Builder(activity)
            .setTitle("请输入")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setView(svFields)
            .setNegativeButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    val resultList = mutableListOf<String>()
                    // Fields are read back by child index, and the layout holds only EditText
                    // views, so the list has one string per entry. The callback runs only from
                    // this button, so closing the dialog any other way reports nothing.
                    for (i in 0 until hlFields.childCount) {
                        val v = hlFields.getChildAt(i)
                        if (v is EditText) {
                            resultList.add(v.text.toString())
                        }
                    }
                    callback(resultList)
                }
            })

            .show()
}

/**
 * Always gives two fraction digits: 3.14159f gives "3.14" and 2f gives "2.00".
 */
fun formatTwoDecimals(number: Float): String {
    val decimalFormat = DecimalFormat("0.00")
    return decimalFormat.format(number)
}

/**
 * The receiver is a minute count, passed straight to formatDuration.
 */
fun Long.formatDurationText(context: Context): String {
    return formatDuration(context, this)
}

fun getDateFormatCache(): Map<String, SimpleDateFormat> {
    return formatCache
}

/**
 * Looks up or creates the format for this pattern with the default locale at creation time, so a
 * later locale change does not affect patterns already cached. The receiver is epoch milliseconds.
 */
fun Long.formatDate(pattern: String): String {
    var format = formatCache[pattern]
    if (format == null) {
        format = SimpleDateFormat(pattern, Locale.getDefault())
        formatCache[pattern] = format
    }
    return format.format(this)
}

/**
 * 5 gives "05", 42 gives "42" and 123 stays "123"; zero and every negative value give "00".
 */
fun padTwoDigits(value: Long): String {
    if (value > 0) {
        return if (value < 10) "0$value" else "$value"
    }
    return "00"
}

/**
 * 按分钟数格式化时长（分钟 / 时分 / 天时分）
 */
fun formatDuration(context: Context, minutes: Long): String {
    val hmsPattern: String
    // Below one hour the raw count is passed as text, so 59 fills the minute pattern with "59";
    // negative counts also land here.
    if (minutes < 60) {
        hmsPattern = context.getString(R.string.min)
        return String.format(hmsPattern, (minutes).toString())
    }
    // Counts above 1439, more than a full day, use the day pattern: 1500 gives d=1,
    // h=1500%1440/60=1 and m=0, formatted as "01", "01", "00".
    if (minutes < 60 || 1439 < minutes) {
        hmsPattern = context.getString(R.string.day)
        val d = minutes / 60 / 24
        val h: Long = minutes % (60 * 24) / 60
        val m: Long = minutes % (60 * 24) % 60
        return String.format(hmsPattern, padTwoDigits(d), padTwoDigits(h), padTwoDigits(m))
    }

    // The remaining range is 60 to 1439: 90 gives h=1 and m=30, formatted as "01", "30".
    hmsPattern = context.getString(R.string.hour)
    val h = minutes / 60
    val m = minutes % 60
    return String.format(hmsPattern, padTwoDigits(h), padTwoDigits(m))
}

private fun String.capitalize(): String {
    if (this.length == 0) {
        return this
    }
    val chars = this.toCharArray()
    // The first character is turned into uppercase, e.g. 'u' becomes 'U'; other characters are
    // kept.
    chars[0] = Character.toUpperCase(chars[0])
    return chars.joinToString("")
}

/**
 * Capitalizes every underscore-separated part after the first and joins them, so "get_user_name"
 * becomes "getUserName". Text without an underscore is returned unchanged.
 */
fun String.standardFuncName(): String {
    if (!contains("_")) {
        return this
    }

    // Trailing empty parts are dropped, so "a_b_" gives "aB". A leading underscore leaves an empty
    // first part, so "_x" gives "X".
    val split = split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    for (i in 1 until split.size) {
        split[i] = split[i].capitalize()
    }

    return split.joinToString("")
}

/**
 * Groups digits with the default locale's separator, so 1234567 gives "1,234,567" under an English
 * locale.
 */
fun formatThousands(amount: Long): String {
    val formatter = DecimalFormat("#,###")
    return formatter.format(amount)
}

fun String.isEmpty(): Boolean = TextUtils.isEmpty(this)

/**
 * Created on first access and bound to the main looper, so anything posted to it runs on the UI
 * thread.
 */
val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * display_notch_status 为 0 时返回 true，否则返回 false
 */
fun getNotchState(context: Context): Boolean {
    // A missing setting falls back to 0, so the result is also true when the value is absent.
    val value = Settings.Secure.getInt(context.contentResolver, "display_notch_status", 0)
    return value == 0
}

fun isDebugMode(context: Context): Boolean {
    return BuildConfig.DEBUG_MODE
}

/**
 * 显示单选弹窗
 * @param items 选择列表
 * @param selected 默认选中下标
 */
fun showSingleChoiceDialog(activity: Activity?, items: Array<out String>, selected: Int = 0, callback: (index: Int) -> Unit): AlertDialog? {
    // Returns the dialog already shown, or null for a null activity. Tapping any item, including
    // the preselected one, dismisses the dialog and passes the tapped index.
    if (activity == null) {
        return null
    }
    return AlertDialog.Builder(activity)
            .setTitle("请选择")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(items, selected, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    callback(which)
                }
            })
            .show()
}

/**
 * 显示单选弹窗
 * @param items 选择列表
 * @param selected 默认选中下标
 */
fun Activity?.createSingleChoiceDialog(items: Array<out String>, selected: Int = 0, callback: (index: Int) -> Unit): AlertDialog.Builder? {
    // Builds the same list as showSingleChoiceDialog but returns the builder unshown, so the
    // caller can add settings and must call show() itself.
    if (this == null) {
        return null
    }
    return AlertDialog.Builder(this)
            .setTitle("请选择")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(items, selected, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    callback(which)
                }
            })
}

/**
 * 显示多文本输入弹窗
 * @param items 输入文字提示列表
 */
fun showInputDialog(activity: Activity?, items: Array<out String>, callback: (m: List<String>) -> Unit) {
    // Works like showInputDialogWithHints, but the fields start empty and each item serves only as
    // a hint; results follow the order of items.
    if (activity == null) {
        return
    }
    val svFields = ScrollView(activity)
    val hlFields = LinearLayout(activity)
    hlFields.orientation = LinearLayout.VERTICAL
    for (item in items) {
        val etField = EditText(activity)
        etField.setHint(item)
        hlFields.addView(etField)
    }
    svFields.addView(hlFields)
    AlertDialog.Builder(activity)
            .setTitle("请输入")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setView(svFields)
            .setNegativeButton("确定",  object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    val resultList = mutableListOf<String>()
                    for (i in 0 until hlFields.childCount) {
                        val v = hlFields.getChildAt(i)
                        if (v is EditText) {
                            resultList.add(v.text.toString())
                        }
                    }
                    callback(resultList)
                }
            }).show()
}

/**
 * 显示多文本输入弹窗
 * @param items 输入文字提示列表
 */
fun Activity?.createInputDialog(items: Array<out String>, callback: (m: List<String>) -> Unit): AlertDialog.Builder? {
    // Returns the configured builder without showing it, so the caller must call show(). The
    // callback still fires only from the confirm button.
    if (this == null) {
        return null
    }
    val svFields = ScrollView(this)
    val hlFields = LinearLayout(this)
    hlFields.orientation = LinearLayout.VERTICAL
    for (item in items) {
        val etField = EditText(this)
        etField.setHint(item)
        hlFields.addView(etField)
    }
    svFields.addView(hlFields)
    return AlertDialog.Builder(this)
            .setTitle("请输入")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setView(svFields)
            .setNegativeButton("确定",  object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    val resultList = mutableListOf<String>()
                    for (i in 0 until hlFields.childCount) {
                        val v = hlFields.getChildAt(i)
                        if (v is EditText) {
                            resultList.add(v.text.toString())
                        }
                    }
                    callback(resultList)
                }
            })
}

/**
 * unicode转成字符
 * (e.g."\u5e02" 转成 "市")
 *
 * @param str unicode编码字符串
 * @return unicode转码后的字符串
 */
fun unescapeUnicode(str: String): String {
    val sb = StringBuilder()
    var i = 0
    val len = str.length
    while (i < len) {
        val ss = str.substring(i)
        if (isUnicodeEscape(ss)) {
            sb.append(unicodeToChar(ss))
            // 偷懒,直接步进6
            // 跳过unic部分,正常处理后面数值部分
            i += 6
            continue
        }
        sb.append(str[i])
        i++
    }

    var result = sb.toString()
    // After decoding, a backslash placed before an ideographic space is removed, leaving only the
    // space.
    if (result.contains("\\　")) {
        result = result.replace("\\\\　".toRegex(), "　")
    }
    //处理测试用数据
    if (result.contains("\\n")) {
        // The regex matches two backslash characters followed by n and turns them into a real
        // newline; a single backslash before n is left as is.
        result = result.replace("\\\\\\\\n".toRegex(), "\n")
    }
    return result
}

/**
 * 字符串转换为URL编码
 * @return 转换后的字符串
 */
fun String.urlEncode(): String {
    // Uses the one-argument URLEncoder.encode, which applies the platform default charset and
    // turns spaces into "+".
    return URLEncoder.encode(this)
}

/**
 * 判断str是否为unicode编码
 *
 * @param str 字符串str
 * @return 是否为unicode编码
 */
private fun isUnicodeEscape(str: String?): Boolean {
    // Needs at least six characters starting with backslash-u. Only the four characters after that
    // prefix are checked, and anything after them is ignored.
    if (str == null || str.length == 0) {
        return false
    }
    if (!str.startsWith("\\u")) {
        return false
    }
    if (str.length < 6) {
        return false
    }
    val ss = str.substring(2, 6)
    return Pattern.matches(UNICODE_PATTERN, ss)
}

/**
 * unicode转成字符串
 *
 * @param str unicode字符串
 * @return 普通字符串
 */
private fun unicodeToChar(str: String): String {
    val unicodeSub = str.substring(2, 6)
    // Parses the four hex digits as a number and converts it to one UTF-16 char: "0041" gives 65,
    // which is 'A'.
    val code = Integer.decode("0x$unicodeSub")
    val c = code.toChar()
    return c.toString()
}

/**
 * 创建请求参数签名
 * @param params 请求参数
 * @param secret 密钥
 * @return 签名
 */
fun buildSignature(params: Map<String, Any?>, secret: String?): String? {
    // Keys are sorted in natural String order and joined as key=value pairs, so {b=2, a=1} becomes
    // "a=1&b=2". A null value is written as "null".
    val result = StringBuilder()
    val keys = ArrayList(params.keys)
    // 排序
    keys.sort()
    // 拼接参数
    for (key in keys) {
        val value = params[key]
        val param = "$key=$value&"
        result.append(param)
    }
    // Drops the trailing '&'. With an empty map the builder is empty and an empty string is
    // signed.
    val signatureStr = result.toString().substring(0, maxOf(0, result.length - 1))

    return SignatureUtils.buildWith(signatureStr, secret)
}

/**
 * 读取配置文件，文件不存在时读取 assets 中的默认文件
 */
fun loadResourceMap(context: Context, path: String, defaultAssetsPath: String): Map<String, String>? {
    // A missing file at path falls back to the asset. Any IOException from either source is logged
    // and yields an empty map, not null.
    try {
        val file = File(path)
        if (!file.exists()) {
            val stream = context.assets.open(defaultAssetsPath)
            return JsonUtils.toStringMap(readStreamAsString(stream))
        }
        return JsonUtils.toStringMap(readStreamAsString(FileInputStream(file)))
    } catch (e: IOException) {
        LogUtils2.e("load resource failed: $e")
        return HashMap()
    }
}

/**
 * 按行读取输入流（不保留换行符），读完后关闭
 */
@Throws(IOException::class)
fun readStreamAsString(stream: InputStream?): String {
    // A null stream gives an empty string. Lines are joined without separators, so "a\nb" reads as
    // "ab", and closing the reader also closes the stream.
    if (stream == null) {
        return ""
    }
    val reader = BufferedReader(InputStreamReader(stream))
    val sb = StringBuilder()
    while (true) {
        val line = reader.readLine() ?: break
        sb.append(line)
    }
    reader.close()
    return sb.toString()
}

/**
 * 创建文件及其父目录，失败时返回 false
 */
fun File.create(): Boolean {
    // Creates missing parent directories, then the file. Returns true whenever no exception is
    // thrown, including when the file already existed, and false on any exception.
    return try {
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        if (!exists()) {
            createNewFile()
        }
        true
    } catch (e: Exception) {
        false
    }
}

/*
 * Buffers log records in SQLite and uploads them in encrypted batches on a background thread. init
 * must run first: it stores the config and the shared application context, starts a HandlerThread
 * whose looper drives callback, opens the LogDbHelper and queues the first MSG_SYNC. report turns
 * a caller map into JSON through PayloadBuilder, replaces oversized records with a short summary
 * and posts MSG_ADD_ENTRY, so the insert happens on the worker thread. Each MSG_SYNC reads one
 * batch and sends it through config.post. It deletes the batch on success and schedules the next
 * MSG_SYNC ten seconds later.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import app.log.Logger as TrackerCore
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class Kibana {
    var config: KibanaConfig? = null
    var handler: Handler? = null

    /**
     * Lazy, so the name is fixed on first read. init reads it only after setting config, but a
     * read before that would keep a null appId in the name for good.
     */
    val dbName by lazy {
        DB_NAME_PREFIX + config?.appId
    }
    val tableName by lazy {
        TABLE_NAME_PREFIX + config?.appId
    }
    var dbHelper: LogDbHelper? = null

    /**
     * recordLogTime and timestamp are captured when the builder is created, so each record needs a
     * fresh builder. The lazy fields read config and appContext, which init must already have set.
     */
    inner class PayloadBuilder {
        var recordLogTime: String = mRecordLogTimeDataFormat.format(Date())
        var clientType = "android"
        var sysVersion = Build.VERSION.RELEASE
        val deviceId by lazy {
            config?.deviceId
        }
        val deviceModel = Build.MODEL
        val deviceName by lazy {
            // Reads the bluetooth_name secure setting; a null or empty value becomes unknown.
            val name = Settings.Secure.getString(appContext?.contentResolver, "bluetooth_name")
            if (TextUtils.isEmpty(name)) {
                "unknown"
            } else name
        }
        val bundleId by lazy {
            appContext?.applicationInfo?.packageName
        }
        val env by lazy {
            config?.env
        }
        val versionCode by lazy {
            // appContext!! throws if init never ran. A failed package lookup yields 0.
            val packageManager = appContext!!.packageManager
            try {
                val info = packageManager.getPackageInfo(appContext!!.packageName, 0)
                info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                0
            }
        }
        val versionName: String by lazy {
            val packageManager = appContext!!.packageManager
            try {
                val info = packageManager.getPackageInfo(appContext!!.packageName, 0)
                info.versionName ?: "0.0.0"
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                "0.0.0"
            }
        }
        val timestamp = isoFormat.format(Date())

        /**
         * Starts from the device and app fields, then copies the caller's entries on top, so a
         * caller key such as env replaces the built-in one. putOpt skips entries whose value is
         * null. Any exception yields an empty JSON object string.
         */
        fun toJson(map: Map<String, Any?>?): String? {
            try {
                val params = hashMapOf<String, Any?>(
                        "record_log_time" to recordLogTime,
                        "clientType" to clientType,
                        "sys_version" to sysVersion,
                        "device_id" to deviceId,
                        "device_model" to deviceModel,
                        "device_name" to deviceName,
                        "bundle_id" to bundleId,
                        "env" to env,
                        "app_version_code" to versionCode,
                        "app_version_name" to versionName,
                        "@timestamp" to timestamp
                )
                val json = JSONObject(params)
                if (map != null) {
                    map.forEach {
                        json.putOpt(it.key, it.value)
                    }
                }
                return json.toString()
            } catch (e: Exception) {
                TrackerCore.error("to json error", e)
                return JSONObject().toString()
            }
        }
    }

    class KibanaEntity {
        /**
         * SQLite row id, filled only by queryEntries; entries built by report keep 0 because they
         * are only inserted.
         */
        var id = 0
        var data: String? = ""
    }

    companion object {
        // 数据库信息，数据库版本
        private const val DB_NAME_PREFIX = "kibana_db_"
        private const val TABLE_NAME_PREFIX = "kibana_table_"
        private const val DB_VERSION = 1

        // 默认的加密签名
        const val DEFAULT_SECRET = "REPLACE_WITH_32_CHAR_SIGNING_KEY"

        // 上报的间隔时间，默认 10s 上报一次
        private const val REPORT_INTERVAL = 10 * 1000L

        // 发送数据到数据库
        private const val MSG_ADD_ENTRY = 1

        // 发送同步数据库操作
        private const val MSG_SYNC = 2

        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null

        private var threadName = "kibana_thread_0"
        fun nextThreadName(): String {
            val oi = threadName.substring("kibana_thread_".length)
            val i = oi.toInt()
            threadName = "kibana_thread_$i"
            return threadName
        }

        private fun setThreadName(name: String) {
        }
    }

    fun init(applicationContext: Context, config: KibanaConfig) {
        this.config = config
        // Keeps the application-wide context in the companion so the static field does not hold an
        // Activity, falling back to the given context if that is null.
        appContext = applicationContext.applicationContext ?: applicationContext

        val threadName = if (TextUtils.isEmpty(config.threadName)) nextThreadName() else config.threadName
        val thread = HandlerThread(threadName)
        thread.start()
        // Binding the handler to this looper makes every message, and so every database call in
        // callback, run one at a time on this thread.
        handler = Handler(thread.looper, callback)

        dbHelper = LogDbHelper(applicationContext, dbName, tableName, null, DB_VERSION, config.batchLimit)
        dbHelper?.openDatabase()

        // 开启事件循环队列
        handler?.sendMessage(Message.obtain(handler, MSG_SYNC, null))
    }

    /**
     * Returns true so the Handler treats each message as consumed.
     */
    private val callback = Handler.Callback { msg ->
        when (msg?.what) {
            MSG_ADD_ENTRY -> {
                val entry = msg.obj
                if (entry is KibanaEntity) {
                    dbHelper?.insertEntry(entry)
                }
            }
            MSG_SYNC -> {
                if (dbHelper != null && dbHelper!!.hasEntries()) {
                    // 取出一批日志
                    val list = mutableListOf<Map<String, Any?>?>()
                    // Rows whose data is null, does not parse, or maps to nothing are left out of
                    // the upload. They still stay in entries, so a successful upload deletes them
                    // too.
                    val entries = dbHelper?.queryEntries()
                    if (entries != null) {
                        entries.forEach {
                            val json = it.data
                            if (json != null) {
                                try {
                                    val entryJson = JSONObject(json)
                                    val entryMap = entryJson.toMap()
                                    if (entryMap == null || entryMap.isEmpty()) {
                                        TrackerCore.info("data is null")
                                    } else {
                                        list.add(entryMap)
                                    }
                                } catch (e: JSONException) {
                                    TrackerCore.warn("report find single data error", e)
                                }
                            }
                        }
                        try {
                            val map = hashMapOf(
                                    "data" to list
                            )
                            val batchJson = JSONObject(map)
                            // The whole batch, shaped as data holding a list of records, is
                            // encrypted with signKey and sent as the single data field with no
                            // headers.
                            val data = LogEncryptor.encrypt(config?.signKey, batchJson.toString())
                            val body = hashMapOf("data" to data)
                            val result = config?.post(body, null)
                            TrackerCore.debug("postSync:$body,result:$result")
                            // optInt returns 0 when retcode is missing, so a JSON reply without it
                            // also counts as success. A nonzero code keeps the rows for the next
                            // cycle.
                            val code = JSONObject(result).optInt("retcode")
                            if (code == 0) {
                                dbHelper?.deleteEntries(entries)
                            }
                        } catch (e: JSONException) {
                            TrackerCore.warn("parse http result error", e)
                        } catch (e: OutOfMemoryError) {
                            TrackerCore.info("Too many log to report.")
                            dbHelper?.deleteEntries(entries)
                        }
                    }
                }
                // 起循环休眠，发送消息，扔到队列，
                val msg = Message.obtain(handler, MSG_SYNC, null)
                // Rescheduled on every pass, including empty tables and failed uploads, which
                // keeps the ten-second loop going.
                handler?.sendMessageDelayed(msg, REPORT_INTERVAL)
            }
        }
        true
    }

    fun report(datas: Map<String, Any?>) {
        val entry = KibanaEntity()
        val builder = PayloadBuilder().toJson(datas)
        entry.data = builder
        // A maxLength of zero or below, with -1 as the default, turns the cap off. Example: with
        // limit 1000, a 1500-character record becomes a kibanaLogTooLong record holding limit
        // 1000, length 1500 and the first 64 characters of the original.
        val limit = config?.maxLength ?: -1L
        val length = entry.data?.length ?: 0
        if (limit > 0L && length > limit) {
            val limited = PayloadBuilder().toJson(
                    mapOf(
                            // 错误的模块
                            "module" to "kibanaLogTooLong",
                            // kibana 限制的长度
                            "limit" to limit,
                            // 实际的日志长度
                            "length" to length,
                            // 日志内容的样本信息
                            "sample" to truncate(entry.data ?: "", 64)
                    )
            )
            entry.data = limited
        }
        // Before init the handler is null and the record is dropped.
        handler?.sendMessage(Message.obtain(handler, MSG_ADD_ENTRY, entry))
    }

    /**
     * A negative length returns the input unchanged; otherwise at most length characters are kept,
     * e.g. truncate("abcdef", 4) gives abcd.
     */
    private fun truncate(input: String, length: Int): String {
        return if (length < 0) {
            input
        } else {
            if (input.length < length) {
                input
            } else {
                input.substring(
                        0,
                        length
                )
            }
        }
    }
}

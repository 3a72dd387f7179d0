/*
 * Collects event maps into a local database table, encrypting each row, and uploads them in
 * batches from one background thread. report and alarm build a map and tag it with the launch
 * trace id, the device fingerprint and any extra data, then post it as a save message; the handler
 * thread encrypts and stores it. A self-rescheduling report message reads up to 20 rows, decrypts
 * them and sends them as one RC4-encrypted POST, deleting them only on success. init must run
 * before start or report, since it sets the database and context the handler thread uses. Every
 * method first checks runtimeDirector and, when isRedirect holds for its index, hands the call to
 * invocationDispatch instead of running its own body.
 */
package com.landaren.combo.trace

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.support.base.H
import com.torvinor.support.base.utils.ClassFieldAESUtils
import com.torvinor.support.base.utils.RC4Utils
import com.landaRen.support.db.DbException
import com.landaRen.support.db.DbUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.UUID

/**
 * Only created through KibanaHolder, because the constructor is private; constructing it starts
 * the handler thread, so save and report messages run one at a time in posting order.
 */
class KibanaDataReport private constructor() {
    /**
     * Made once per instance and added to every reported map as launch_trace_id, so all events
     * from the same instance share it.
     */
    private val launchTraceId: String = UUID.randomUUID().toString()

    private var isStart = false
    /**
     * Counts report attempts since the last success; reaching MAX_REQUEST_COUNT turns
     * requestEnable off.
     */
    private var requestTimes = 0
    /**
     * Delay before the next report message; doubled after each send attempt and reset to
     * TIME_INTERVAL on success.
     */
    private var reportInterval: Long = TIME_INTERVAL
    /**
     * Set by init; reading it earlier throws UninitializedPropertyAccessException on whichever
     * thread touches it.
     */
    lateinit var dbUtils: DbUtils
    /**
     * Once false, report messages return at once without rescheduling, so uploading stops for the
     * rest of the instance's life; no method here sets it back to true.
     */
    private var requestEnable = true

    /**
     * Merged into every report after the fixed keys, so its entries override launch_trace_id or
     * device_fp when they share a key; written by setExtraData on the caller's thread.
     */
    private val extraData = mutableMapOf<String, Any?>()

    lateinit var kibanaHandler: Handler

    object KibanaHolder {
        val holder = KibanaDataReport()
    }

    companion object {
        /**
         * Passed to DbUtils.create; a version change makes the upgrade listener call updateTable.
         */
        const val DB_VERSION = 2
        const val DB_NAME = "mihoyo_kibana"
        const val DB_TABLE_NAME = "mihoyo_kibana"
        const val THREAD_NAME = "kibana_report"
        /**
         * 10 000 ms: the first report delay and the value the backoff returns to after a success.
         */
        const val TIME_INTERVAL = 1000 * 10L
        const val HTTP_PATH = "common/h5log/log/batch?topic=plat_explog_sdk_v2"
        const val WHAT_SAVE = 1
        const val WHAT_REPORT = 2
        /**
         * Largest number of rows read and sent in one upload.
         */
        const val BATCH_NUM_LIMIT = 20
        /**
         * Number of attempts without a success after which reporting is switched off.
         */
        const val MAX_REQUEST_COUNT = 4

        const val ERR_TYPE = "error_type"

        const val ERR_MSG = "error_msg"

        private var runtimeDirector: RuntimeDirector? = null

        internal const val KIBANA_CHINA = "https://minor-api.report-cn.example/"
        internal const val KIBANA_OS = "https://minor-api-os.report-global.example/"

        internal const val KIBANA_DEV = "https://devapi-takumi.report-cn.example/"
        internal const val KIBANA_DEV_OS = "https://devapi-os-takumi.report-global.example/"

        /**当前传入的app context*/
        lateinit var applicationContext: Context

        /**@timestamp 时间记录*/
        @SuppressLint("SimpleDateFormat")
        internal val mTimestampDataFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            // The pattern writes a literal Z, so the zone is set to GMT to make the text a real
            // UTC time.
            this.timeZone = TimeZone.getTimeZone("GMT")
        }

        /**tk_time 时间记录*/
        @SuppressLint("SimpleDateFormat")
        internal val tkTimeDataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").apply {
            // Formats wall-clock time at UTC+8, with no zone marker in the text.
            this.timeZone = TimeZone.getTimeZone("GMT+8:00")
        }

        /**
         * Renamed so the property getter does not clash on the JVM with the explicit getInstance
         * below.
         */
        @get:JvmName("instanceValue")
        val instance: KibanaDataReport = KibanaHolder.holder
        @JvmStatic
        fun getInstance(): KibanaDataReport = instance
    }

    init {
        val handlerThread = HandlerThread(THREAD_NAME)
        handlerThread.start()
        // The callback runs on the HandlerThread's looper, so saves and reports never overlap each
        // other.
        kibanaHandler = Handler(handlerThread.looper, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                    return runtimeDirector!!.invocationDispatch(
                        0,
                        this,
                        arrayOf(msg)
                    ) as Boolean
                }
                when (msg.what) {
                    // Save messages carry a KibanaEntity in obj; any other payload is ignored.
                    WHAT_SAVE -> {
                        val maps = msg.obj
                        if (maps is KibanaEntity) {
                            saveData(maps)
                        }
                    }

                    WHAT_REPORT -> {
                        if (!requestEnable) {
                            return true
                        }
                        // With an empty table nothing is sent and the interval is left unchanged,
                        // but the loop still reschedules below.
                        if (hasData()) {
                            val requestData = mutableListOf<Map<String, Any?>>()
                            // Rows that fail to decrypt are already deleted inside
                            // queryNewestData; rows that fail to parse below stay in this list and
                            // are deleted with the rest on success. A null result gives an empty
                            // list that is still sent.
                            val singleDataEntities = queryNewestData()
                            if (singleDataEntities != null) {
                                for (entity in singleDataEntities) {
                                    if (entity != null) {
                                        val data = entity.data
                                        if (data != null) {
                                            try {
                                                val dataMap = GsonUtils.toMaps<Any>(data)
                                                if (dataMap == null) {
                                                    LogUtils.w("data is null")
                                                    continue
                                                }
                                                val deviceId = SDKInfo.deviceId()
                                                // Each row's map is copied with device_id added; the
                                                // + operator builds a new map and leaves the parsed
                                                // one untouched.
                                                requestData.add(dataMap + ("device_id" to deviceId))
                                            } catch (e: JSONException) {
                                                LogUtils.w("report find single data error", e)
                                            }
                                        }
                                    }
                                }
                            }
                            val map = hashMapOf("data" to requestData)
                            // The list is wrapped as a map under data, turned into JSON,
                            // RC4-encrypted, and sent as the data field of a second map, so the
                            // body carries one cipher string.
                            val requestMap = hashMapOf("data" to RC4Utils.encrypt(JSONHelper.toJSONString(map)))
                            val response = ComboNetClient.default().requestUrl(this@KibanaDataReport.getUrl())
                                .withRequestConfig { request ->
                                    request.post(requestMap)
                                    request.header("skip_report", "true")
                                }.executeCall(String::class.java)
                            // Back off after each attempt; reset only on success
                            reportInterval *= 2
                            // Starting at 10 000 ms, four failed attempts leave delays of 20 000,
                            // 40 000, 80 000 and 160 000 ms; the fourth brings requestTimes to 4
                            // and disables reporting. A null response counts as a failure.
                            requestTimes += 1
                            if (response != null) {
                                try {
                                    if (response.isSuccess()) {
                                        reportInterval = TIME_INTERVAL
                                        requestTimes = 0
                                        // Rows are deleted only after success, so a failed batch
                                        // is read again on the next cycle.
                                        delete(singleDataEntities)
                                    }
                                } catch (e: JSONException) {
                                    LogUtils.w("parse http result error", e)
                                }

                            }
                            if (requestTimes >= MAX_REQUEST_COUNT) {
                                requestEnable = false
                            }
                        }
                        // Reschedules itself whether or not data was sent; start posts the first
                        // message of the loop.
                        kibanaHandler.sendMessageDelayed(
                            Message.obtain(
                                kibanaHandler,
                                WHAT_REPORT,
                                null
                            ), reportInterval
                        )
                    }
                    else -> {}
                }
                return true
            }
        })

    }

    /**
     * Later calls do nothing, so start queues the report loop only once.
     */
    fun start() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(6)) {
            runtimeDirector!!.invocationDispatch(6, this, emptyArray<Any>())
            return
        }
        if (isStart) {
            return
        }
        isStart = true
        Message.obtain(kibanaHandler, WHAT_REPORT, null).sendToTarget()
    }

    /**
     * Reads at most BATCH_NUM_LIMIT rows, using orderBy on id with the flag true, and returns
     * decrypted copies; a DbException returns null.
     */
    private fun queryNewestData(): List<KibanaEntity>? {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(12)) {
            return runtimeDirector!!.invocationDispatch(12, this, emptyArray<Any>())
                    as List<KibanaEntity>?
        }
        val singleDataEntityList = mutableListOf<KibanaEntity>()
        // Locks the instance, as do saveData, delete and hasData, so database access is
        // serialized.
        synchronized(this) {
            try {
                val dbEntityList =
                    dbUtils.findAll<KibanaEntity>(
                        Selector.from(KibanaEntity::class.java).orderBy("id", true)
                            .limit(BATCH_NUM_LIMIT)
                    )
                for (entity in dbEntityList) {
                    val decrypt = decrypt(applicationContext, entity)
                    // A row that cannot be decrypted is removed from the table instead of being
                    // returned.
                    if (decrypt == null) {
                        dbUtils.delete(entity)
                    } else {
                        singleDataEntityList.add(decrypt)
                    }
                }
            } catch (e: DbException) {
                LogUtils.w("query newest data exception", e)
                return null
            }

            return singleDataEntityList
        }
    }

    /**
     * Deletes each entity by its id; a DbException ends the loop, leaving the later rows in the
     * table.
     */
    private fun delete(singleDataEntities: List<KibanaEntity?>?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(13)) {
            runtimeDirector!!.invocationDispatch(13, this, arrayOf(singleDataEntities))
            return
        }
        synchronized(this) {
            try {
                if (singleDataEntities != null) {
                    for (entity in singleDataEntities) {
                        val id = entity?.id
                        dbUtils.deleteById(KibanaEntity::class.java, id)
                    }
                }
            } catch (e: DbException) {
                LogUtils.w("del data exception", e)
            }

        }
    }

    /**
     * Chooses one of four endpoints, each ending in HTTP_PATH, from ConfigCenter's isOversea flag
     * and the result of H.isDev(); both are read on every call, so a change takes effect on the
     * next upload.
     */
    private fun getUrl(): String {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(4)) {
            return runtimeDirector!!.invocationDispatch(4, this, emptyArray<Any>()) as String
        } else if (!ConfigCenter.currentConfig().isOversea) {
            if (H.isDev()) {
                return "https://dev-log-api.example/$HTTP_PATH"
            }
            return "https://log-api.example/$HTTP_PATH"
        } else {
            if (H.isDev()) {
                return "https://dev-log-api-os.example/$HTTP_PATH"
            }
            return "https://log-api-os.example/$HTTP_PATH"
        }
    }

    /**
     * Brings an existing table up to the columns KibanaEntity declares, adding only missing ones;
     * columns are never dropped or retyped.
     */
    private fun updateTable(dbUtils: DbUtils, c: Class<*>) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(14)) {
            runtimeDirector!!.invocationDispatch(14, this, arrayOf(dbUtils, c))
            return
        }
        try {
            if (dbUtils.tableIsExist(c)) {
                // Marks the table as upgraded so checkAesSecret re-encrypts plaintext rows when it
                // next runs.
                PreferenceTools.saveBoolean(applicationContext, "kibana_db_is_update", true)
                val dbMap = HashMap<String, String>()
                val cursor = dbUtils.execQuery("select * from mihoyo_kibana")
                // Only column names are needed; the cursor reports them even when the table has no
                // rows.
                for (i in 0 until cursor.columnCount) {
                    LogUtils.i("find in table push_info column ${cursor.getColumnName(i)}")
                    dbMap[cursor.getColumnName(i)] = cursor.getColumnName(i)
                }
                cursor.close()
                // Add entity columns that the existing table lacks
                val classField = KibanaEntity.getCol()
                for (s in classField.keys) {
                    LogUtils.i("find in entity field $s")
                    if (!dbMap.containsKey(s)) {
                        dbMap[s] = s
                        LogUtils.i("need add field $s")
                        // getCol maps field names to a type code: 1 adds a TEXT column, 0, 2 and 3
                        // add INTEGER, and any other code adds nothing.
                        when (classField[s]) {
                            1 -> {
                                dbUtils.execNonQuery("alter table mihoyo_kibana add $s TEXT ")
                                LogUtils.i("exec sql:alter table mihoyo_kibana add $s TEXT ")
                            }
                            0, 2, 3 -> {
                                dbUtils.execNonQuery("alter table mihoyo_kibana add $s INTEGER ")
                                LogUtils.i("exec sql:alter table mihoyo_kibana add $s INTEGER ")
                            }
                        }
                    }
                }
            }
        } catch (e: DbException) {
            e.printStackTrace()
        }

    }

    /**
     * Uses the application context when one exists, opens the database with the upgrade listener,
     * then re-encrypts stored rows if an upgrade has been flagged.
     */
    fun init(context: Context) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(5)) {
            runtimeDirector!!.invocationDispatch(5, this, arrayOf(context))
            return
        }
        applicationContext = context.applicationContext ?: context
        dbUtils = DbUtils.create(
            context, DB_NAME, DB_VERSION, object : DbUtils.DbUpgradeListener {
                override fun onUpgrade(dbUtils: DbUtils?, oldVersion: Int, newVersion: Int) {
                    if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                        runtimeDirector!!.invocationDispatch(
                            0,
                            this,
                            arrayOf(dbUtils, oldVersion, newVersion)
                        )
                        return
                    }
                    if (oldVersion != newVersion) {
                        // updateTable runs only when the stored and requested versions differ.
                        updateTable(dbUtils!!, KibanaEntity::class.java)
                    }
                }
            }
        )
        checkAesSecret(context)
    }

    /**
     * Runs only while the kibana_db_is_update flag that updateTable sets is true, converting
     * stored rows to encrypted form once.
     */
    private fun checkAesSecret(context: Context) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(15)) {
            runtimeDirector!!.invocationDispatch(15, this, arrayOf(context))
            return
        }
        val needUpdate = PreferenceTools.getBoolean(context, "kibana_db_is_update")
        if (needUpdate) {
            val findAll = dbUtils.findAll(KibanaEntity::class.java)
            val needSave = mutableListOf<KibanaEntity>()
            if (findAll.isNotEmpty()) {
                val iterator = findAll.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // Rows with isAes false are encrypted; a row whose encryption fails stays as
                    // it is.
                    if (!next.isAes) {
                        val encrypt = encrypt(context, next)
                        if (encrypt != null) {
                            needSave.add(encrypt)
                            iterator.remove()
                        }
                    }
                }
            }
            if (needSave.isNotEmpty()) {
                dbUtils.saveOrUpdateAll(needSave)
            }
            // Cleared even when some rows could not be encrypted, so those rows are not retried on
            // later inits.
            PreferenceTools.saveBoolean(context, "kibana_db_is_update", false)
        }
    }

    /**
     * Flags the entity as encrypted, then returns ClassFieldAESUtils' result; any exception is
     * logged and yields null, which queryNewestData treats as grounds to delete the row.
     */
    private fun decrypt(context: Context, kibanaEntity: KibanaEntity): KibanaEntity? {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(17)) {
            return runtimeDirector!!.invocationDispatch(
                17,
                this,
                arrayOf(context, kibanaEntity)
            ) as KibanaEntity?
        }
        try {
            kibanaEntity.isAes = true
            return ClassFieldAESUtils.decrypt(context, kibanaEntity)
        } catch (e: Exception) {
            LogUtils.e("kibana decrypt error " + e.message)
            return null
        }

    }

    /**
     * Any exception is logged and yields null; saveData then drops the event and checkAesSecret
     * leaves the row unencrypted.
     */
    private fun encrypt(context: Context, kibanaEntity: KibanaEntity): KibanaEntity? {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(16)) {
            return runtimeDirector!!.invocationDispatch(
                16,
                this,
                arrayOf(context, kibanaEntity)
            ) as KibanaEntity?
        }
        try {
            kibanaEntity.isAes = true
            return ClassFieldAESUtils.encrypt(context, kibanaEntity)
        } catch (e: Exception) {
            LogUtils.e("kibana encrypt error " + e.message)
            return null
        }
    }

    /**
     * Runs on the handler thread: encrypts the entity first and stores it only if that succeeds.
     */
    private fun saveData(maps: KibanaEntity) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(11)) {
            runtimeDirector!!.invocationDispatch(11, this, arrayOf(maps))
            return
        }
        val newMaps = encrypt(applicationContext, maps)
        if (newMaps != null) {
            synchronized(this) {
                try {
                    val count = dbUtils.count(KibanaEntity::class.java)
                    // Caps the table: at 1000 or more rows, 300 rows taken with orderBy on id and
                    // the flag true are deleted before the insert, so 1000 rows become 701.
                    if (count >= 1000) {
                        val deleteNeed =
                            dbUtils.findAll<KibanaEntity>(
                                Selector.from(KibanaEntity::class.java).orderBy("id", true).limit(3 * 100)
                            )
                        dbUtils.deleteAll(deleteNeed)
                    }
                    dbUtils.saveOrUpdate(newMaps)
                } catch (e: DbException) {
                    LogUtils.w("save data exception", e)
                }

            }
        }
    }

    /**
     * Builds the stored entity on the caller's thread; any exception is printed and the event is
     * dropped.
     */
    fun report(map: Map<String, Any?>?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(7)) {
            runtimeDirector!!.invocationDispatch(7, this, arrayOf(map))
            return
        }
        try {
            val entity = KibanaEntity()
            // A null map leaves report null, so none of the keys below are added and toJson
            // receives null; the entity is still queued.
            val report = map?.toMutableMap()
            report?.put("launch_trace_id", launchTraceId)
            report?.put("device_fp", DeviceFPProxy.getInstance()?.deviceFp())
            // Extra data goes in last, so it wins over the caller's keys and the two fixed ones.
            report?.putAll(extraData)
            entity.data = SingleDataEntity().toJson(report)
            // Encryption and storage happen on the handler thread, not on the caller's thread.
            kibanaHandler.sendMessage(Message.obtain(kibanaHandler, WHAT_SAVE, entity))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Extra entries go in after tk_code and tk_message, so a key with either name replaces them;
     * an empty or null map adds nothing.
     */
    fun alarm(errType: Int, tkMessage: String, extraDataMap: Map<String, Any?>?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(8)) {
            runtimeDirector!!.invocationDispatch(8, this, arrayOf(errType, tkMessage, extraDataMap))
            return
        }
        val dataMap = mutableMapOf<String, Any?>()
        dataMap["tk_code"] = errType
        dataMap["tk_message"] = tkMessage
        extraDataMap?.let {
            if (it.isNotEmpty()) {
                dataMap.putAll(it)
            }
        }
        report(dataMap)
    }

    /**
     * A DbException counts as no data, so that report cycle only reschedules.
     */
    private fun hasData(): Boolean {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(10)) {
            return runtimeDirector!!.invocationDispatch(10, this, emptyArray<Any>()) as Boolean
        }
        synchronized(this) {
            try {
                return dbUtils.count(KibanaEntity::class.java) != 0L
            } catch (e: DbException) {
                LogUtils.w("has data exception", e)
                return false
            }

        }
    }

    /**
     * Merges into extraData, replacing existing keys; it affects only reports made afterwards.
     */
    fun setExtraData(data: Map<String, Any?>) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(9)) {
            runtimeDirector!!.invocationDispatch(9, this, arrayOf(data))
            return
        }
        this.extraData.putAll(data)
    }
}

/*
 * Queues log maps on a private HandlerThread, stores them encrypted in a local SQLite table, and
 * posts them in batches to a remote endpoint. report() sends a WHAT_SAVE message that saveData
 * writes to the table. start() begins a WHAT_REPORT loop that reads up to 20 rows, decrypts them,
 * posts them, deletes them when the response has retcode 0, and runs again 10 seconds later. init
 * must run before start or report, because dbUtils and the shared applicationContext are lateinit.
 * Every database access from the handler holds the instance lock.
 */
package com.torvinor.support.base

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.ClassFieldAESUtils
import com.torvinor.support.base.utils.RC4Utils
import com.torvinor.support.constants.Keys
import com.landaRen.support.db.DbException
import com.landaRen.support.db.DbUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import org.json.JSONException
import org.json.JSONObject

class KibanaDataReport private constructor(){

    /**
     * Makes start() idempotent: only the first call posts the initial WHAT_REPORT message.
     */
    private var isStart = false
    lateinit var kibanaHandler: Handler
    lateinit var dbUtils: DbUtils
    init {
        val handlerThread = HandlerThread(THREAD_NAME)
        handlerThread.start()
        // Runs on the HandlerThread's looper, so saves and report cycles run one at a time, in the
        // order their messages were queued.
        kibanaHandler = Handler(handlerThread.looper) { msg ->
            when (msg.what) {
                WHAT_SAVE -> {
                    // A WHAT_SAVE message whose obj is not a KibanaEntity is ignored.
                    if (msg.obj is KibanaEntity) {
                        val data = msg.obj as KibanaEntity
                        saveData(data)
                    }
                }
                WHAT_REPORT -> {
                    if (hasData()) {
                        val logsData = mutableListOf<Map<String, Any?>>()
                        // If the query throws, this is null and an empty batch is still posted;
                        // delete(null) then does nothing.
                        val entities = queryNewestData()
                        entities?.forEach { entity ->
                            if (entity != null && entity.data != null) {
                                try {
                                    val data = GsonUtils.toMaps<Any>(entity.data)
                                    if (data == null) {
                                        LogUtils.w("data is null")
                                        // Skips only this entry; it stays in entities and is still
                                        // deleted if the post succeeds.
                                        return@forEach
                                    }
                                    // Adds device_id to a new map and replaces any device_id
                                    // already in the entry.
                                    logsData.add(data + ("device_id" to SDKInfo.deviceId()))
                                } catch (e: JSONException) {
                                    LogUtils.w("report find single data error", e)
                                }
                            }
                        }
                        val params = hashMapOf<String, Any?>()
                        // The request body has a single param: the RC4-encrypted JSON
                        // {"data":[...]} that wraps all parsed entries.
                        params["data"] =
                            RC4Utils.encrypt(GsonUtils.toString(hashMapOf("data" to logsData)))
                        val jsonStr = OkhttpHelper.postSync(getUrl(), params, null)
                        try {
                            val json = JSONObject(jsonStr)
                            // Rows are deleted only on retcode 0; on any other code or an
                            // unparsable reply they stay and are sent again next cycle.
                            if (json.optInt("retcode") == 0) {
                                delete(entities)
                            }
                        } catch (e: JSONException) {
                            LogUtils.w("parse http result error", e)
                        }
                    }
                    // Reschedules on every run, even when the table was empty or the post failed,
                    // so after start() the loop runs every TIME_INTERVAL (10000 ms).
                    kibanaHandler.sendMessageDelayed(
                        Message.obtain(kibanaHandler, WHAT_REPORT, null),
                        TIME_INTERVAL
                    )
                }
            }
            // Returning true marks the message as handled by this callback.
            true
        }
    }

    fun start() {
        if (isStart) {
            return
        }
        isStart = true
        Message.obtain(kibanaHandler, WHAT_REPORT, null).sendToTarget()
    }

    private fun queryNewestData(): List<KibanaEntity?>? {
        // Holds the same lock as saveData, hasData and delete, so the select and the delete of
        // undecryptable rows run as one step.
        synchronized(this@KibanaDataReport) { return try {
            val entityList = dbUtils.findAll<KibanaEntity>(
                Selector
                    .from(KibanaEntity::class.java).orderBy("id", true)
                    .limit(BATCH_NUM_LIMIT)
            )
            entityList
                .map {
                    // A row that fails to decrypt is deleted here, so it is never retried or sent.
                    val decryptEntity = decrypt(applicationContext, it)
                    if (decryptEntity == null) {
                        dbUtils.delete(it)
                        null
                    } else {
                        decryptEntity
                    }
                }
                .filterNotNull()
                .toList()
        } catch (e: DbException) {
            LogUtils.w("query newest data exception", e)
            null
        }
        }

    }

    /**
     * The JSON is built on the caller's thread; encryption and the insert happen later on the
     * handler thread.
     */
    fun report(data: Map<String, Any?>?) {
        val entity = KibanaEntity()
        entity.data = SingleDataEntity().toJson(data)
        kibanaHandler.sendMessage(Message.obtain(kibanaHandler, WHAT_SAVE, entity))
    }

    private fun saveData(entity: KibanaEntity) {
        // If encryption fails, the entity is dropped without being saved.
        val encryptEntity = encrypt(applicationContext, entity)
        if (encryptEntity != null) {
            synchronized(this@KibanaDataReport) {
                try {
                    val count = dbUtils.count(KibanaEntity::class.java)
                    // Caps the table: with 1000 rows, 300 are removed (ordered by id) and the new
                    // row is added, leaving 701.
                    if (count >= 1000) {
                        val list = dbUtils.findAll<KibanaEntity>(
                            Selector
                                .from(KibanaEntity::class.java)
                                .orderBy("id", true)
                                .limit(300)
                        )
                        dbUtils.deleteAll(list)
                    }

                    dbUtils.saveOrUpdate(encryptEntity)

                } catch (e: DbException) {
                    LogUtils.w("save data exception", e)
                }
            }
        }
    }

    private fun decrypt(context: Context, entity: KibanaEntity): KibanaEntity? {
        try {
            // isAes is set to true before the call, whichever direction the conversion goes.
            entity.isAes = true
            return ClassFieldAESUtils.decrypt(context, entity)
        } catch (e: Exception) {
            LogUtils.e("kibana decrypt error ${e.message}")
        }
        return null
    }

    private fun encrypt(context: Context, entity: KibanaEntity): KibanaEntity? {
        try {
            entity.isAes = true
            return ClassFieldAESUtils.encrypt(context, entity)
        } catch (e: Exception) {
            LogUtils.e("kibana encrypt error ${e.message}")
        }
        return null
    }

    private fun getUrl(): String {
        // Chooses one of four base URLs from two boolean checks on H, then appends HTTP_PATH with
        // its topic query.
        return if (!H.isOversea()) {
            if (H.isDev()) {
                KIBANA_DEV + HTTP_PATH
            } else {
                KIBANA_CHINA + HTTP_PATH
            }
        } else {
            if (H.isDev()) {
                KIBANA_DEV_OS + HTTP_PATH
            } else {
                KIBANA_OS + HTTP_PATH
            }
        }
    }

    private fun hasData(): Boolean {
        synchronized(this@KibanaDataReport) {
            try {
                return dbUtils.count(KibanaEntity::class.java) != 0L
            } catch (e: DbException) {
                LogUtils.w("has data exception", e)
            }
            // A DbException counts as no data, so that cycle skips the post.
            return false
        }
    }

    private fun delete(entities: List<KibanaEntity?>?) {
        synchronized(this@KibanaDataReport) {
            try {
                // A DbException ends the loop, so later ids in the batch remain in the table and
                // are sent again.
                entities?.forEach { entity -> dbUtils.deleteById(KibanaEntity::class.java, entity?.id) }
            } catch (e: DbException) {
                LogUtils.w("del data exception", e)
            }
        }
    }

    /**
     * DB加密字段 升级
     */
    private fun checkAesSecret(context: Context) {
        // The flag is set only by updateTable during a schema upgrade, and checking it makes this
        // pass run once per upgrade.
        if (PreferenceTools.getBoolean(context, Keys.KIBANA_DB_IS_UPDATE)) {
            val entities = dbUtils.findAll<KibanaEntity>(KibanaEntity::class.java)
            val encryptList: MutableList<KibanaEntity?> = arrayListOf()
            if (entities.isNotEmpty()) {
                val iterator = entities.iterator()
                while (iterator.hasNext()) {
                    val entity = iterator.next()
                    // Only rows not yet marked as encrypted are converted; a row whose encryption
                    // fails keeps its old value.
                    if (!entity.isAes) {
                        val encryptEntity = encrypt(context, entity)
                        if (encryptEntity != null) {
                            encryptList.add(encryptEntity)
                            iterator.remove()
                        }
                    }
                }
            }
            if (encryptList.isNotEmpty()) {
                dbUtils.saveOrUpdateAll(encryptList)
            }
            // Cleared after one pass whatever the outcome, so later starts skip the migration.
            PreferenceTools.saveBoolean(context, Keys.KIBANA_DB_IS_UPDATE, false)
        }
    }

    fun init(context: Context) {
        // Sets the file-level applicationContext that saveData and queryNewestData read.
        applicationContext = context.applicationContext ?: context
        // DbUtils.create may call onUpgrade, which can set the update flag before checkAesSecret
        // reads it.
        dbUtils =
            DbUtils.create(context, DB_NAME, DB_VERSION, object : DbUtils.DbUpgradeListener {
                override fun onUpgrade(db: DbUtils?, oldVersion: Int, newVersion: Int) {
                    // Any change of version, up or down, triggers the column check.
                    if (oldVersion != newVersion) {
                        updateTable(db!!, KibanaEntity::class.java)
                    }
                }
            })
        checkAesSecret(context)
    }

    private fun updateTable(dbUtils: DbUtils, entity: Class<*>) {
        try {
            // With no table yet there is nothing to migrate, so the flag stays unset.
            if (!dbUtils.tableIsExist(entity)) {
                return
            }
            PreferenceTools.saveBoolean(
                applicationContext,
                Keys.KIBANA_DB_IS_UPDATE, true
            )
            val hadField = HashMap<String, String>()
            // The query is used only for its column names, which are collected into hadField.
            val cursor = dbUtils.execQuery("select * from $DB_TABLE_NAME")
            for (i in 0 until cursor.columnCount) {
                LogUtils.i("find in table push_info column " + cursor.getColumnName(i))
                hadField[cursor.getColumnName(i)] = cursor.getColumnName(i)
            }
            cursor.close()
            val col = KibanaEntity.getCol()
            col.keys.forEach {
                LogUtils.i("find in entity field $it")
                if (hadField.containsKey(it)) {
                    return@forEach
                } else {
                    hadField[it] = it
                    LogUtils.i("need add field $it")
                    // Maps type codes to SQL: TYPE_STRING becomes TEXT, the numeric and boolean
                    // codes become INTEGER. For example, a table without is_aes gets "alter table
                    // ... add is_aes INTEGER".
                    when (col[it]) {
                        KibanaEntity.TYPE_STRING -> {
                            val addSql = "alter table $DB_TABLE_NAME add $it TEXT "
                            dbUtils.execNonQuery(addSql)
                            LogUtils.i("exec sql:$addSql")
                        }
                        KibanaEntity.TYPE_LONG, KibanaEntity.TYPE_INT, KibanaEntity.TYPE_BOOLEAN -> {
                            val addSql = "alter table $DB_TABLE_NAME add $it INTEGER "
                            dbUtils.execNonQuery(addSql)
                            LogUtils.i("exec sql:$addSql")
                        }
                    }
                }
            }

        } catch (e: DbException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val HTTP_PATH = "common/h5log/log/batch?topic=plat_explog_sdk_v2"

        private const val WHAT_SAVE = 1
        private const val WHAT_REPORT = 2

        private const val TIME_INTERVAL: Long = 10000

        private const val THREAD_NAME = "kibana_report"

        private const val DB_NAME = "mihoyo_kibana"
        private const val DB_TABLE_NAME = "mihoyo_kibana"
        private const val DB_VERSION = 2

        private const val BATCH_NUM_LIMIT = 20

        /**
         * The holder object creates the instance the first time it is accessed, and that also
         * starts the HandlerThread.
         */
        @JvmField val instance: KibanaDataReport = KibanaHolder.holder
        @JvmStatic fun getInstance() = instance
    }

    object KibanaHolder {
        val holder = KibanaDataReport()
    }

}

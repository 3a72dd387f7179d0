/*
 * Queues trace events for local storage on a dedicated handler thread. recordEvent drops events
 * during global auto-test runs, encrypts the text with AESUtils and posts it as a PERSISTENCE
 * message. The handler then runs persistenceRecord, which trims the table and inserts the row.
 * init must run before recordEvent, because sHandler is only assigned there.
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.support.base.utils.AESUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.tracer.db.TraceEventDao

@SuppressLint("StaticFieldLeak")
object TracePersistenceWorker {

    private lateinit var sHandler: Handler

    private const val PERSISTENCE = 1

    const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"

    // 事件持久化存储限制 permit 500
    private var persistenceLimitation = 500

    // 当达到存储限制时，按百分比移除旧日志
    private var deprecatedPercentage = 10

    /**
     * Starts the thread whose looper runs every queued count, delete and insert one at a time, so
     * trimming and inserting from different events never interleave.
     */
    private fun initReportThread() {
        val handlerThread = HandlerThread("persistence-thread")
        handlerThread.start()
        sHandler = object : Handler(handlerThread.looper) {

            override fun handleMessage(msg: Message) {
                val arguments = msg.obj as MsgObject
                if (msg.what == PERSISTENCE) {
                    persistenceRecord(arguments.detail)
                }
            }

        }
    }

    private fun obtainMessage(what: Int, arg: Any): Message {
        val message = Message.obtain()
        message.what = what
        message.obj = arg
        return message
    }

    /**
     * Trims only once the table already holds more than the limit, and then deletes that
     * percentage of the oldest rows. For example, with 501 rows, 501 * 10 / 100 = 50 rows are
     * removed before the insert.
     */
    internal fun persistenceRecord(record: String) {
        val count = TraceEventDao.count()
        if (count > persistenceLimitation) {
            TraceEventDao.deleteOldestEvents(count * deprecatedPercentage / 100)
        }
        TraceEventDao.insert(record)
    }

    class MsgObject(var detail: String)

    fun init() {
        initReportThread()
    }

    fun recordEvent(event: String) {
        ComboInternal.launchInternal()?.run {
            if (isGlobalAutoTest()) {
                return
            }
        }
        val encryptDetail = AESUtils.encrypt(event)
        val msg = obtainMessage(PERSISTENCE, MsgObject(encryptDetail))
        sHandler.sendMessage(msg)
    }


}

/*
 * Stores report events through ReportEventDao on a background thread instead of the caller's
 * thread. init() must run first: it starts a "persistence-thread" looper whose handler takes
 * messages that each carry one encrypted event. recordEvent encrypts on the calling thread and
 * posts a message. persistenceRecord then trims the table and inserts the row on that one thread,
 * so a count and the insert that follows it are never interleaved with another message.
 */
package com.landaren.sdk.payplatform.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.landaren.sdk.payplatform.report.data.ReportEventDao
import com.landaren.sdk.payplatform.utils.CryptoUtils
import com.landaren.sdk.payplatform.utils.LasionLog

@SuppressLint("StaticFieldLeak")
object PersistenceWorker {
    private const val PERSISTENCE = 1
    private var persistenceLimitation = 500 //持久化上限
    private var deprecatedPercentage = 10 //淘汰累积时，一次淘汰的比例（10%）

    /**
     * Set only in initReportThread; if recordEvent runs before init(), this access throws, and its
     * catch logs the error and drops the event.
     */
    private lateinit var sHandler: Handler

    /**
     * handleMessage casts every msg.obj to this type, so a message sent to sHandler without a
     * MsgObject would throw a ClassCastException.
     */
    class MsgObject {
        var detail: String

        constructor(detail: String) {
            this.detail = detail
        }
    }


    /**
     * Each call starts another thread and replaces sHandler, so call it once.
     */
    fun init() {
        initReportThread()
    }

    private fun initReportThread() {
        //原生报表:异步持久化事件
        val handlerThread = HandlerThread("persistence-thread")
        handlerThread.start()
        sHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                val msgObject: MsgObject = msg.obj as MsgObject
                when (msg.what) {
                    PERSISTENCE -> {
                        persistenceRecord(msgObject.detail)
                    }
                }
            }
        }
    }

    private fun obtainMessage(what: Int, obj: Any?): Message {
        val message = Message.obtain()
        message.what = what
        message.obj = obj
        return message
    }

    //将事件放入发送队列
    fun recordEvent(event: String) {
        // If encryption fails or the handler is not yet set, the catch logs the error and the
        // event is lost.
        try {
            //加密数据，异步持久化
            val encrypt = CryptoUtils.encrypt(event)
            val message = obtainMessage(PERSISTENCE, MsgObject(encrypt))
            sHandler.sendMessage(message)
        } catch (e: Exception) {
            LasionLog.w("recordEvent err: $e")
            e.printStackTrace()
        }
    }


    //持久化到数据库
    private fun persistenceRecord(detail: String) {
        val reportEventDao = ReportEventDao
        //判断表中数据数量
        val count = reportEventDao.count()
        // Trims only above 500 rows, using integer division: 600 rows delete 60 oldest and leave
        // 541 after the insert, and 501 rows delete 50.
        if (count > persistenceLimitation) {
            //将上限某个百分比的最旧数据淘汰
            reportEventDao.deleteOldestEvents(count * deprecatedPercentage / 100)
        }
        reportEventDao.insert(detail)
    }
}

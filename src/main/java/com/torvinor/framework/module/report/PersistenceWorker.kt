/*
 * Stores report events on a dedicated background thread. recordEvent encrypts the text on the
 * caller's thread and posts it, and the handler thread trims the oldest stored events once a count
 * limit is passed, then inserts. init must run first because it builds the handler that
 * recordEvent uses; it also lets the remote config replace the limit and trim percentage once.
 */
package com.torvinor.framework.module.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.utils.AESUtils

@SuppressLint("StaticFieldLeak")
object PersistenceWorker {

    const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"

    const val PERSISTENCE = 1

    private var persistenceLimitation = 500

    private var deprecatedPercentage = 10

    /**
     * Set only by initReportThread; using it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sHandler: Handler


    /**
     * 初始化持久化线程及 sHandler
     */
    private fun initReportThread() {
        val persistenceThread = HandlerThread("persistence-thread")
        persistenceThread.start()
        sHandler = object : Handler(persistenceThread.looper) {
            override fun handleMessage(msg: Message) {
                val msgObject = msg.obj as MsgObject
                when (msg.what) {
                    // Only PERSISTENCE messages do work, so each count, trim and insert runs one
                    // after another on this thread.
                    PERSISTENCE -> persistenceRecord(msgObject.detail)
                    else -> {}
                }
            }
        }
    }

    private fun obtainMessage(what: Int, obj: Any): Message {
        val msg = Message.obtain()
        msg.what = what
        msg.obj = obj
        return msg
    }

    internal fun persistenceRecord(event: String) {
        val count = ReportEventDao.count()
        if (count > persistenceLimitation) {
            // With 501 stored and 10 percent, 501*10/100 = 50 oldest rows go before the insert;
            // integer division means a small count or a zero percentage deletes nothing.
            ReportEventDao.deleteOldestEvents(count * deprecatedPercentage / 100)
        }
        ReportEventDao.insert(event)
    }

    fun init() {
        BaseInfo.getInstance()
            .registerConfigReadyCallback(object : BaseInfo.IConfigReadyCallback {
                override fun whenReady(config: Map<String, Any>) {
                    config["report_local_max_count"]?.let {
                        // Parsing through Double accepts both 500 and 500.0; a non-numeric value
                        // throws here.
                        persistenceLimitation = it.toString().toDouble().toInt()
                    }
                    config["report_local_delete_percentage"]?.let {
                        deprecatedPercentage = it.toString().toDouble().toInt()
                    }
                    // Unregistering after the first delivery means later config updates don't
                    // change the limits.
                    BaseInfo.getInstance().unregisterConfigReadyCallback(this)
                }
            })
        initReportThread()
    }

    fun recordEvent(event: String) {
        val output = AESUtils.encrypt(event)
        val msg = obtainMessage(PERSISTENCE, MsgObject(output))
        sHandler.sendMessage(msg)
    }


    class MsgObject(var detail: String)
}

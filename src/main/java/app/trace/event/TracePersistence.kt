/*
 * Moves encrypted trace events onto a background HandlerThread and writes them to TraceStorage,
 * trimming stored entries once a size threshold is passed. start must run before enqueue because
 * sHandler is lateinit. enqueue encrypts on the caller's thread and posts a MsgObject.
 * PersistenceHandler then calls persist on the worker thread, so size checks and writes run one at
 * a time.
 */
package app.trace.event

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.trace.event.storage.local.TraceStorage
import com.torvinor.support.base.utils.AESUtils

@SuppressLint("StaticFieldLeak")
object TracePersistence {
    private lateinit var sHandler: Handler

    fun start() {
        startThread()
    }

    const val MSG_PERSIST = 1
    const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"

    class MsgObject(var detail: String)

    private fun buildMessage(what: Int, mo: Any?): Message {
        val msg = Message.obtain()
        msg.what = what
        msg.obj = mo
        return msg
    }

    fun enqueue(event: String) {
        val eventJson = AESUtils.encrypt(event)
        // A null encryption result throws on the caller's thread, and nothing is queued.
        sHandler.sendMessage(buildMessage(MSG_PERSIST, MsgObject(eventJson!!)))
    }

    private var trimThreshold = 500
    private var trimPercent = 10
    fun persist(event: String) {
        writeWithTrim(event)
    }

    private fun writeWithTrim(event: String) {
        val storedSize = TraceStorage.size()
        // Trimming starts only above the threshold. With 500 and 10 percent, 600 stored entries
        // lose 600*10/100 = 60 before the write. 505 entries lose 50 by integer division, and
        // exactly 500 lose none.
        if (storedSize > trimThreshold) {
            val deletion = storedSize * trimPercent / 100
            TraceStorage.trim(deletion)
        }
        TraceStorage.write(event)
    }


    private fun startThread() {
        // Each call creates a new thread and replaces sHandler, so messages already posted stay on
        // the previous thread.
        var t = HandlerThread("persistence-thread")
        t.start()
        sHandler = PersistenceHandler(t, t.looper)
    }
}

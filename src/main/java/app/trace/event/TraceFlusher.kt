package app.trace.event

import android.os.Handler
import android.os.HandlerThread
import app.trace.event.storage.local.TraceStorage
import com.landaRen.sdk.analysis.internal.H
import com.landaRen.sdk.analysis.internal.HMAC
import com.landaRen.sdk.analysis.internal.SECRET_KEY
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.utils.MD5Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uploads the stored trace events to the SDK's log server (the analytics `dataUpload` endpoint,
 * whose base follows the SDK environment), signed as the analytics uploads are. A flush runs
 * [DELAY_MS] after an event is enqueued (so events written meanwhile go in the same batch), takes
 * up to [BATCH] of the oldest events, and deletes them only when the server answers code 0;
 * otherwise they stay for the next flush.
 */
object TraceFlusher {
    const val BATCH = 100
    const val DELAY_MS = 10_000L
    private const val FLUSH = 1

    /**
     * The thread starts on first use, and flushes run on it one at a time.
     */
    private val handler: Handler by lazy {
        val thread = HandlerThread("trace-flusher")
        thread.start()
        Handler(thread.looper) { msg ->
            if (msg.what == FLUSH) flush()
            true
        }
    }

    fun onEventEnqueued() {
        // At most one flush is pending, so events enqueued while it waits join its batch instead
        // of postponing it.
        if (!handler.hasMessages(FLUSH)) handler.sendEmptyMessageDelayed(FLUSH, DELAY_MS)
    }

    /** Sends one batch; true when the server took it. */
    fun flush(): Boolean {
        val rows = TraceStorage.read(BATCH)
        // An empty store counts as a successful flush.
        if (rows.isEmpty()) return true
        // Each stored event string becomes one element of the JSON array body.
        val postData = JSONArray(rows.map { it.second }).toString()
        val headers = hashMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json; charset=utf-8",
            "CONTENT-MD5" to MD5Utils.toMD5(postData),
            "DATE" to (System.currentTimeMillis() / 1000).toString()
        )
        // The signed string is method, MD5, content type, date and signature type, joined by
        // newlines in that order.
        headers["Authorization"] = HMAC.sha1(
            "POST\n${headers["CONTENT-MD5"]}\n${headers["CONTENT-TYPE"]}\n${headers["DATE"]}\n${headers["cms-signature"]}",
            SECRET_KEY
        )
        val result = OkhttpHelper.postSync(H.base + "dataUpload", postData, headers)
        val taken = try {
            // A null answer, non-JSON answer or code other than 0 counts as failure, and the rows
            // stay stored.
            JSONObject(result ?: "").optInt("code", -1) == 0
        } catch (e: Exception) {
            false
        }
        // Rows are read in ascending id order, so deleting up to the last id keeps events written
        // after the read.
        if (taken) TraceStorage.deleteUpTo(rows.last().first)
        return taken
    }
}

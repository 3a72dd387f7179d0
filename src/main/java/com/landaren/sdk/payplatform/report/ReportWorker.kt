/*
 * Uploads stored report events in batches on a background timer. The object's init block starts a
 * "report-thread" looper. start() queues a delayed REPORT message, and each report() run queues
 * the next one 10 seconds later. A run reads up to 100 encrypted rows, decrypts and parses them,
 * signs the JSON array with an HMAC-SHA1 Authorization header and posts it through NetRequest. The
 * uploading flag is set on the report thread and cleared by Rx callbacks on the main thread; it
 * stops a new batch from starting while one is in flight. Rows are deleted only after the server
 * answers with code 0.
 */
package com.landaren.sdk.payplatform.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.landaren.sdk.payplatform.network.NetRequest
import com.landaren.sdk.payplatform.report.data.ReportEventDao
import com.landaren.sdk.payplatform.report.data.ReportRepository
import com.landaren.sdk.payplatform.utils.CryptoUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@SuppressLint("StaticFieldLeak")
object ReportWorker {
    private const val REPORT = 1

    //秘钥
    private const val SECRET_KEY = "YOUR_SECRET_KEY"

    /**
     * Created in the object's init block, so the first access to ReportWorker starts the report
     * thread.
     */
    private val sHandler: Handler

    // True while a batch is being uploaded, so the timer does not send the same rows again.
    @Volatile
    private var uploading = false

    init {
        //数据上报：发送控制
        val handlerThread = HandlerThread("report-thread")
        handlerThread.start()
        sHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    REPORT -> report()
                }
            }
        }
    }

    fun init() {
        start()
    }

    fun start() {
        // Skips scheduling when a REPORT message is already queued, so repeated start() calls keep
        // one timer. A run in progress has already left the queue and queues its own successor.
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }

    private fun report() {
        try {
            // reportInternal returns before the network answers, so a tick can arrive while the
            // batch is still in flight; this tick only waits for the next one.
            if (uploading) {
                scheduleNext()
                return
            }
            val queryUploadCountRecord = ReportEventDao.queryCountEvents(100)
            // On an empty table the method returns without scheduling, so polling stops until
            // start() is called again.
            if (queryUploadCountRecord.isEmpty()) {
                return
            }
            //解密源数据
            val events: ArrayList<JSONObject> = arrayListOf()
            for (encrypt in queryUploadCountRecord) {
                // If decrypt throws, the outer catch clears the flag, logs the error and retries
                // this tick's work in 10 seconds.
                val decrypt = CryptoUtils.decrypt(encrypt)
                // A row that fails to decrypt or parse ends the batch here; when it is the oldest
                // row it is dropped so later rows can still be sent.
                val event = try { JSONObject(decrypt) } catch (e: JSONException) { null } ?: break
                events.add(event)
            }
            if (events.isEmpty()) {
                ReportEventDao.deleteOldestEvents(1)
                scheduleNext()
                return
            }
            //upload上报数据
            uploading = true
            // Subscribes and returns at once. onError or onComplete clears the flag later on the
            // main thread, which is why uploading is @Volatile.
            reportInternal(JSONArray(events))
            //上报后进行下一次数据上传
            scheduleNext()
        } catch (e: Exception) {
            // Clears the flag so that a failure before the request goes out does not block later
            // batches.
            uploading = false
            LasionLog.w("report err: $e")
            e.printStackTrace()
            scheduleNext()
        }
    }

    //上报内部实现
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    private fun reportInternal(reportData: JSONArray) {
        // Captured before sending so that reportSucceed deletes as many rows as were uploaded.
        val dataLen = reportData.length()
        val source = reportData.toString()

        // The MD5 of the exact body string that is sent below.
        val md5 = with(CryptoUtils) { source.md5() }

        val httpReportHeaderData: MutableMap<String, String> = mutableMapOf()
        httpReportHeaderData["cms-signature"] = "hmac-sha1"
        httpReportHeaderData["CONTENT-TYPE"] = "application/json; charset=utf-8"
        httpReportHeaderData["CONTENT-MD5"] = md5
        // Unix time in seconds, for example 12345678 ms gives "12345".
        httpReportHeaderData["DATE"] = (System.currentTimeMillis() / 1000).toString()
        // The string to sign joins the method and the CONTENT-MD5, CONTENT-TYPE, DATE and
        // cms-signature map entries with newlines; these same entries are sent as headers, so
        // changing one changes the signature.
        val authorization = "POST" + "\n" +
                httpReportHeaderData["CONTENT-MD5"] + "\n" +
                httpReportHeaderData["CONTENT-TYPE"] + "\n" +
                httpReportHeaderData["DATE"] + "\n" +
                httpReportHeaderData["cms-signature"]

        //HMAC-SHA1加密
        val sha1 = sha1(authorization, SECRET_KEY)
        // The lowercase hex HMAC of the string above, or an empty string if sha1 caught an
        // exception.
        httpReportHeaderData["Authorization"] = sha1

        NetRequest.reportStartRequest(ReportRepository::class.java)
            .postMsg(
                httpReportHeaderData,
                source.toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    LasionLog.d("onSubscribe")
                }

                // Rows are deleted only when the body parses as JSON with code 0; an empty body,
                // another code or a parse error leaves the rows for a later batch.
                override fun onNext(t: Any) {
                    LasionLog.d("onNext $t")
                    val str = t.toString()
                    if (TextUtils.isEmpty(str)) {
                        LasionLog.w("data upload post failed!")
                        return
                    }

                    try {
                        val retData = JSONObject(str)
                        // getInt throws JSONException when code is missing or not numeric; the
                        // catch below only logs it.
                        val retCode: Int = retData.getInt("code")
                        if (retCode == 0) {
                            LasionLog.i("data upload post succeed.")
                            reportSucceed(dataLen)
                        }
                    } catch (e1: JSONException) {
                        LasionLog.w("data upload ret data err! " + e1.message)
                    }
                }

                // Clearing the flag on error lets the next tick resend the same rows.
                override fun onError(e: Throwable) {
                    uploading = false
                    LasionLog.w("onError", e)
                }

                override fun onComplete() {
                    uploading = false
                    LasionLog.d("onComplete")
                }
            })

    }

    //上报成功，删除DB中数据
    private fun reportSucceed(dataLen: Int) {
        // Runs on the main thread because of observeOn and removes dataLen oldest rows; for
        // example, a 100-row batch deletes 100.
        ReportEventDao.deleteOldestEvents(dataLen)
    }

    //下一次上报
    private fun scheduleNext() {
        val message = Message.obtain()
        message.what = REPORT
        // A ten-second gap follows every run, including busy and failed ones.
        val delayMillis: Long = 10000L
        sHandler.sendMessageDelayed(message, delayMillis)
    }

    //sha1加密
    private fun sha1(data: String, key: String): String {
        LasionLog.d("sha1 :\n$data")
        try {
            //根据给定的字节数组构造一个密钥
            val signingKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1") //生成一个指定 Mac 算法 的 Mac 对象
            mac.init(signingKey) //使用指定的密钥初始化 Mac 对象
            val rawHmac = mac.doFinal(data.toByteArray(Charsets.UTF_8))
            return byte2hex(rawHmac)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        // Reached only after a caught algorithm or key exception, so callers get an empty string.
        return ""
    }


    //字节数组转16进制字符串
    private fun byte2hex(b: ByteArray?): String {
        val builder = StringBuilder()
        if (b != null) {
            var i = 0
            while (i < b.size) {
                // Masking with 0xFF turns negative bytes into 0–255: byte -1 becomes 255, which is
                // "ff".
                val tmp = Integer.toHexString(b[i].toInt() and 0XFF)
                // Pads single hex digits: byte 10 gives "a", which is written as "0a". Each byte
                // therefore gives two characters, so a 20-byte HMAC gives 40.
                if (tmp.length == 1) {
                    builder.append('0')
                }
                builder.append(tmp)
                i++
            }
        }
        val result = builder.toString()
        //转换为小写的十六进制
        return result.lowercase(Locale.ROOT)
    }
}

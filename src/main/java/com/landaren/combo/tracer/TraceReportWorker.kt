/*
 * Uploads stored trace events to the configured tracking URL from its own handler thread, with a
 * growing delay between attempts. start queues a REPORT message, and report reads up to 100 rows,
 * decrypts them and adds the device id. reportInternal then posts the batch with an HMAC-SHA1
 * Authorization header. A reply with code 0 deletes the sent rows and resets the delay. Without
 * that, each request doubles the delay, and after four such requests scheduling stops until start
 * is called again.
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.NetClient
import com.landaren.combo.tracer.db.TraceEventDao
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object TraceReportWorker {

    private const val TIME_INTERVAL = 10_000L

    private const val REPORT = 1

    private val sHandler: Handler

    private const val SECRET_KEY = "YOUR_HMAC_SECRET"

    private val logger = LoggerFactory.default()

    private var requestTimes = 0
    private var reportInterval = TIME_INTERVAL
    private var requestEnable = true

    init {
        val handlerThread = HandlerThread("report-thread")
        handlerThread.start()
        sHandler = object : Handler(handlerThread.looper) {

            override fun handleMessage(msg: Message) {
                if (msg.what == REPORT) {
                    report()
                }
            }

        }
    }

    /**
     * Writes two lowercase hex digits per byte and pads single digits, so 0x0A gives "0a" and -1
     * gives "ff" after masking with 0xFF. A null array gives an empty string.
     */
    private fun byte2hex(b: ByteArray?): String {
        val sb = StringBuilder()
        var i = 0
        while (null != b && i < b.size) {
            val hex = Integer.toHexString(b[i].toInt() and 0xFF)
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
            i++
        }
        return sb.toString().lowercase()
    }

    /**
     * Any exception here, including one thrown during the upload, is only printed and skips
     * scheduleNext. No further report is then queued until start is called.
     */
    internal fun report() {
        val queryCountEvents = TraceEventDao.queryCountEvents(100)
        if (queryCountEvents.isEmpty()) {
            return
        }
        try {

            // Each stored event is decrypted and parsed, and its deviceInfo gets this device's id.
            // A bad record ends the batch there; when it is the oldest row it is dropped so later
            // rows can still be sent.
            val succeedTraversal = ArrayList<JSONObject>()
            for (row in queryCountEvents) {
                val jsonObject = try {
                    JSONObject(AESUtils.decrypt(row)).apply {
                        val deviceInfo = getJSONObject("uploadContent").optJSONObject("deviceInfo")
                        deviceInfo?.put("deviceId", SDKInfo.deviceId())
                    }
                } catch (e: JSONException) {
                    null
                } ?: break
                succeedTraversal.add(jsonObject)
            }
            // An empty list means the oldest row itself failed to parse. Deleting just that row
            // lets the next pass get past it instead of stopping on it again.
            if (succeedTraversal.isEmpty()) {
                TraceEventDao.deleteOldestEvents(1)
                scheduleNext()
                return
            }
            val jsonArray = JSONArray(succeedTraversal)
            reportInternal(jsonArray)
            scheduleNext()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportInternal(jsonArray: JSONArray) {
        val count = jsonArray.length()
        val postData = jsonArray.toString()
        val md5 = MD5Utils.toMD5(postData)
        val builder = mutableMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json; charset=utf-8",
            "CONTENT-MD5" to md5,
            "DATE" to (System.currentTimeMillis() / 1000).toString()
        )
        // Signs the method, body MD5, content type, Unix-seconds date and signature name, joined
        // by newlines. The header values sent are the same strings the signature covers, so
        // changing one header means changing both.
        builder["Authorization"] = sha1(
            "POST\n" + builder["CONTENT-MD5"] + "\n" + builder["CONTENT-TYPE"] + "\n" + builder["DATE"] + "\n" + builder["cms-signature"],
            SECRET_KEY
        )

        val httpClient = NetClient.Builder().build()
        val url = ConfigCenter.currentConfig().url("trackingUrl")
        val responseData = httpClient.url(url).withRequestConfig { requestBuilder ->
            for ((key, value) in builder.entries) {
                requestBuilder.addHeader(key, value)
            }
            requestBuilder.post(postData)
        }.execute(String::class.java).body
        logger.d("tracer report http result:$responseData")
        // Every request counts, whatever the reply. The next delay doubles from 10 s to 20 s, 40 s
        // and 80 s, and the fourth request without a code 0 reply sets requestEnable false, so
        // scheduleNext stops queuing.
        requestTimes++
        reportInterval *= 2
        if (requestTimes >= 4) {
            requestEnable = false
        }
        // An empty or non-JSON reply, or a non-zero code, leaves the rows stored for the next
        // attempt.
        if (TextUtils.isEmpty(responseData)) {
            return
        }
        try {
            val jsonObject = JSONObject(responseData)
            val code = jsonObject.getInt("code")
            if (code == 0) {
                reportSucceed(count)
            }
        } catch (ignore: JSONException) {
        }
    }

    /**
     * Deletes as many oldest rows as were in the sent batch and restores the first-attempt
     * interval and attempt count.
     */
    private fun reportSucceed(count: Int) {
        requestTimes = 0
        reportInterval = TIME_INTERVAL
        requestEnable = true
        TraceEventDao.deleteOldestEvents(count)
    }

    private fun scheduleNext() {
        if (!requestEnable) {
            return
        }
        val message = Message.obtain()
        message.what = REPORT
        sHandler.sendMessageDelayed(message, reportInterval)
    }

    /**
     * Returns an empty string if HmacSHA1 is unavailable or the key is rejected. That empty string
     * is then sent as the Authorization value.
     */
    private fun sha1(data: String, secretKey: String): String {
        try {
            val secretKeySpec =
                SecretKeySpec(secretKey.toByteArray(Charsets.UTF_8), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(secretKeySpec)
            return byte2hex(mac.doFinal(data.toByteArray(Charsets.UTF_8)))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The report thread is built in the object's init block on first access, so calling this only
     * triggers that setup.
     */
    fun init() {

    }

    fun start() {
        // 避免启动多次
        if (!sHandler.hasMessages(REPORT)) {
            requestEnable = true
            scheduleNext()
        }
    }

}

/*
 * Uploads stored report events in batches from one background HandlerThread. start posts a REPORT
 * message only when none is pending. Handling that message runs report, which reads up to 100
 * stored strings, decrypts and parses each into a ReportEntity, fills in device details gathered
 * once per batch and posts the list with signed headers. A reply whose code is 0 deletes as many
 * stored events as were sent. After every non-empty batch another pass is scheduled ten seconds
 * later, so uploading continues while events remain and stops once the store is empty, until start
 * is called again.
 */
package com.torvinor.framework.module.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.info.SDKInfo
import com.torvinor.support.base.utils.AESUtils
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
internal object ReportWorker {
    private const val REPORT = 1
    private const val SECRET_KEY = "YOUR_SECRET_KEY"

    /**
     * All passes run on this handler's thread one after another, so report never overlaps with
     * itself.
     */
    private val sHandler: Handler

    init {
        val thread = HandlerThread("report-thread")
        thread.start()
        sHandler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                msg.let {
                    when (it.what) {
                        REPORT -> {
                            report()
                        }
                    }
                }
            }
        }
    }

    // byte[]转16进制
    private fun byte2hex(b: ByteArray?): String {
        // Two lowercase hex digits per byte, masked to 0..255 and zero-padded, e.g. byte -1 gives
        // "ff" and byte 10 gives "0a". A null array gives an empty string, and a 20-byte HMAC-SHA1
        // result gives 40 characters.
        val result = StringBuilder()
        var n = 0
        while (b != null && n < b.size) {
            val stmp = Integer.toHexString(b[n].toInt() and 0xff)
            if (stmp.length == 1) {
                result.append('0')
            }
            result.append(stmp)
            n++
        }
        return result.toString().toLowerCase()
    }

    /**
     * Has no body; calling it still forces the object's init block to run, which creates the
     * thread and handler.
     */
    fun init() {}

    private fun report() {
        // An empty store ends the pass without scheduling another one.
        val reportEvents = ReportEventDao.queryCountEvents(100)
        if (reportEvents.isEmpty()) {
            return
        }
        // These values are read once per batch and applied to every event in it, overwriting
        // whatever deviceInfo held when the event was stored.
        val activity = SDKConfig.instance.activity
        val deviceIdStr = SDKInfo.deviceId()
        val plat = SDKInfo.getClientType()
        val deviceName = DeviceUtils.getUserName(activity)
        val deviceModel = DeviceUtils.getDeviceModel()
        val bundleId = activity.applicationInfo.packageName
        val os = DeviceUtils.getDeviceVersion()
        // Integer division by 1,048,576, e.g. 4,294,967,296 becomes 4096.
        val ramCapacity = DeviceUtils.getTotalRamSpace(activity) / (1024 * 1024)
        val deviceFp = DeviceUniqueIdentifier.obtain()
        val deviceSciX = DeviceUtils.getScreenResolutionX(activity)
        val deviceSciY = DeviceUtils.getScreenResolutionY(activity)
        val processorCount = DeviceUtils.cpuCores
        val processorType = DeviceUtils.getCpuModel(DeviceUtils.CPU_NAME)

        val events = ArrayList<ReportEntity>(reportEvents.size)
        for (str in reportEvents) {
            // Each stored string is decrypted with AESUtils before Gson parses it.
            val reportEntity = GsonUtils.toBean<ReportEntity>(AESUtils.decrypt(str), ReportEntity::class.java)
            val uploadContent = reportEntity.uploadContent
            val deviceInfo = uploadContent.deviceInfo
            deviceInfo?.apply {
                this.deviceId = deviceIdStr
                this.plat = plat.toString()
                this.deviceName = deviceName
                this.deviceModel = deviceModel
                this.bundleId = bundleId
                this.os = os
                this.ramCapacity = ramCapacity
                this.deviceFp = deviceFp
                this.deviceSciX = deviceSciX
                this.deviceSciY = deviceSciY
                this.processorCount = processorCount
                this.processorType = processorType ?: ""
            }

            val deviceInfoSdk = uploadContent.deviceInfo
            deviceInfoSdk?.apply {
                this.channelSubid = SDKInfo.subChannelId()
            }

            if (uploadContent.logInfo != null) {
                uploadContent.logInfo?.apply {
                    this.actionId = uploadContent.logInfo!!.actionId
                }
            }

            events.add(reportEntity)
        }

        // The next pass is scheduled whether or not the upload succeeded, so a failed batch stays
        // stored and is sent again about ten seconds later.
        reportInternal(events)
        scheduleNext()
    }

    private fun reportInternal(reportEntityList: List<ReportEntity>) {
        val count = reportEntityList.size
        // The same serialised string is hashed for CONTENT-MD5 and sent as the body, so the hash
        // matches what the server receives.
        val messageSrt = GsonUtils.toString(reportEntityList)

        val httpHead = HashMap<String, String>()
        httpHead["cms-signature"] = "hmac-sha1"
        httpHead["CONTENT-TYPE"] = "application/json; charset=utf-8"
        httpHead["CONTENT-MD5"] = MD5Utils.toMD5(messageSrt)
        httpHead["DATE"] = (System.currentTimeMillis() / 1000).toString()

        // The string to sign joins the MD5, the content type, the seconds-based date and the
        // signature method with newlines, and "POST" is prefixed below. The server must rebuild it
        // in exactly this order and with these values for the signature to match.
        val sign = httpHead["CONTENT-MD5"] + "\n" + httpHead["CONTENT-TYPE"] + "\n" + httpHead["DATE"] + "\n" + httpHead["cms-signature"]
        httpHead["Authorization"] = sha1("POST\n$sign", SECRET_KEY)

        // This call blocks, but report already runs on the handler thread, so the caller of start
        // is not held up.
        val httpResult = OkhttpHelper.postSync(ReportH.url, messageSrt, httpHead)
        ComboLog.d("http result:" + httpResult)

        // An empty reply returns without deleting, so the same events are sent again on the next
        // pass.
        if (TextUtils.isEmpty(httpResult)) {
            return
        }

        try {
            val jsonObject = JSONObject(httpResult)
            // Only code 0 counts as success; any other code, a missing code or a non-JSON reply
            // leaves the events stored.
            val code = jsonObject.getInt("code")
            if (code == 0) {
                reportSucceed(count)
            }
        } catch (e: JSONException) {
        }

    }

    private fun reportSucceed(reportCounts: Int) {
        // Removes as many stored events as were in the uploaded batch, at most 100.
        ReportEventDao.deleteOldestEvents(reportCounts)
    }

    private fun scheduleNext() {
        val message = Message.obtain()
        message.what = REPORT
        // 10 * 1000 ms, so each pass starts about ten seconds after this call.
        sHandler.sendMessageDelayed(message, 10 * 1000L)
    }

    /**
     * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
     *
     * @param encryptText 被签名的字符串 必须是UTF-8格式
     * @param encryptKey  密钥 必须是UTF-8格式
     * @return 返回被加密后的字符串
     */
    private fun sha1(encryptText: String, encryptKey: String): String {
        ComboLog.d("sha1 :\n$encryptText")
        // If the algorithm or key is rejected, the stack trace is printed and this empty string is
        // returned, and it becomes the Authorization header.
        var result = ""
        try {
            // 根据给定的字节数组 encryptKey 构造一个密钥。
            val secretKey = SecretKeySpec(encryptKey.toByteArray(charset("UTF-8")), "HmacSHA1")
            //  生成一个指定 Mac 算法 的 Mac 对象
            val mac = Mac.getInstance("HmacSHA1")
            //  用给定密钥初始化 Mac 对象
            mac.init(secretKey)
            // 完成 Mac 操作, 得到加密结果
            val digest = mac.doFinal(encryptText.toByteArray(charset("UTF-8")))
            result = byte2hex(digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }

        return result
    }

    fun start() {
        // Skips scheduling when a REPORT message is already queued, so many events recorded in
        // quick succession lead to one pass rather than one per event.
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }
}

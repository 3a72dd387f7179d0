/*
 * Uploads queued analytics records from DbManagerV2 to a server in batches on this handler's
 * looper thread, retrying every DELAY_TIME. start() posts a REPORT message, at once if more than
 * DELAY_TIME has passed since the queue was last emptied, otherwise after the remainder.
 * handleMessage reads the queued rows, serializes them to JSON, adds signed headers and posts
 * them, then waits for the returned string. Only a response with code 0 deletes the sent rows; an
 * empty response, another code or unparsable JSON schedules a retry.
 */
package com.landaRen.sdk.analysis.internal

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.torvinor.support.base.info.SDKInfo
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.landaRen.sdk.analysis.AnalysisSDK
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MD5Utils
import org.json.JSONException
import org.json.JSONObject

class TimerHandler(looper: Looper) : Handler(looper) {
    /**
     * Set when a successful upload leaves the queue empty; starts at 0, so the first start() sends
     * at once.
     */
    @Volatile
    private var lastStopTime: Long = 0
    /**
     * Set true whenever another REPORT is scheduled and false only after the queue has been
     * emptied.
     */
    @Volatile
    var isRunning = false

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == REPORT) {
            val datas = DbManagerV2.getInstance().queryDatas()
            // With nothing queued, no further round is scheduled.
            if (datas == null || datas.isEmpty()) {
                AnalysisLog.d("no data")
                return
            }
            val list = mutableListOf<Any>()
            for (log in datas) {
                val uploadData = GsonUtils.toBean(log.uploadContent, UploadContent::class.java)
                uploadData?.commonInfo?.deviceId = SDKInfo.deviceId()
                list.add(log.toMap(AnalysisSDK.getInstance().context))
            }

            val postData = GsonUtils.toString(list)
            val contentMd5 = MD5Utils.toMD5(postData)
            // Seconds, not milliseconds: 125999 ms gives "125".
            val dateTime = (System.currentTimeMillis() / 1000).toString()
            val signature = "hmac-sha1"

            val data = hashMapOf(
                    "cms-signature" to signature,
                    "CONTENT-TYPE" to "application/json; charset=utf-8",
                    "CONTENT-MD5" to contentMd5,
                    "DATE" to dateTime
            )

            // Newline-joined string of method, MD5, content type, date and signature name; the
            // order and values must match the headers sent.
            val text =
                    "POST\n${data["CONTENT-MD5"]}\n${data["CONTENT-TYPE"]}\n${data["DATE"]}\n${data["cms-signature"]}"
            // Authorization is added to the same map, so it goes out with the other headers.
            data["Authorization"] = HMAC.sha1(text, SECRET_KEY)

            val url = H.base + "dataUpload"
            val result = OkhttpHelper.postSync(url, postData, data)
            AnalysisLog.d("http result:$result")
            // Rows stay in the database and are sent again on the retry.
            if (TextUtils.isEmpty(result)) {
                sendEmptyMessageDelayed(REPORT, DELAY_TIME)
                isRunning = true
                return
            }

            try {
                val jsonObject = JSONObject(result)
                // getInt also throws JSONException when "code" is missing, which takes the retry
                // path below.
                val code = jsonObject.getInt("code")
                if (code == 0) {
                    // Only the rows just sent are deleted; rows added during the upload remain,
                    // and hasData picks them up.
                    DbManagerV2.getInstance().delete(datas)
                    if (DbManagerV2.getInstance().hasData()) {
                        sendEmptyMessageDelayed(REPORT, DELAY_TIME)
                        isRunning = true
                    } else {
                        lastStopTime = System.currentTimeMillis()
                        isRunning = false
                    }
                } else {
                    sendEmptyMessageDelayed(REPORT, DELAY_TIME)
                    isRunning = true
                }
            } catch (e: JSONException) {
                sendEmptyMessageDelayed(REPORT, DELAY_TIME)
                isRunning = true
            }
        }
    }
    /**
     * Pretty-prints a JSON array; input that is not an array throws from asJsonArray.
     */
    fun toPrettyFormat(json: String): String {
        val parser = JsonParser()
        val element = parser.parse(json)
        val asJsonArray = element.asJsonArray
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(asJsonArray)
    }
    fun start() {
        if (DbManagerV2.getInstance().hasData()) {
            isRunning = true
            val time = System.currentTimeMillis() - lastStopTime
            AnalysisLog.d("result time : $time")
            // Example: emptied 20000 ms ago gives a delay of 60000 - 20000 = 40000 ms.
            if (time > DELAY_TIME) {
                sendEmptyMessage(REPORT)
            } else {
                sendEmptyMessageDelayed(REPORT, DELAY_TIME - time)
            }
        }
    }
    companion object {
        const val REPORT = 0x01
        const val DELAY_TIME = 60 * 1000L
    }
}

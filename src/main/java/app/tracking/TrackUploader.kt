package app.tracking

import app.tracker.TrackerCore
import app.tracker.request.TrackRequest
import com.google.gson.Gson
import com.landaren.sora.tracker.entities.TrackPointInfo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Sends a batch of track points to the tracker's log URL (TrackConfig.logUrl) as a JSON array,
 * signed with the log key the way the SDK's log uploads are (Content-MD5, Date and an HMAC-SHA1
 * Authorization header). The log server answers `{"code":0}` when it took the batch.
 */
class TrackUploader : TrackRequest() {

    override fun send(points: List<TrackPointInfo>, callback: TrackRequest.RequestCallback) {
        val config = TrackerCore.getTrackConfig()
        // The MD5 and signature are computed over exactly these body bytes, which are sent
        // unchanged.
        val body = Gson().toJson(points)
        val contentType = "application/json; charset=utf-8"
        val contentMd5 = MessageDigest.getInstance("MD5").digest(body.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val date = (System.currentTimeMillis() / 1000).toString()
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(config.getLogKey().toByteArray(Charsets.UTF_8), "HmacSHA1"))
        // The signed string is POST, MD5, content type, date and "hmac-sha1", newline-separated.
        // It must match the headers sent.
        val signature = mac.doFinal("POST\n$contentMd5\n$contentType\n$date\nhmac-sha1".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val request = Request.Builder()
            .url(config.getLogUrl())
            .header("CONTENT-MD5", contentMd5)
            .header("DATE", date)
            .header("cms-signature", "hmac-sha1")
            .header("Authorization", signature)
            .post(body.toRequestBody(contentType.toMediaType()))
            .build()
        // Only an HTTP success whose body has code 0 counts. Network errors, bad JSON or any other
        // code lead to onFailure.
        val taken = try {
            client.newCall(request).execute().use { response ->
                response.isSuccessful && JSONObject(response.body?.string() ?: "").optInt("code", -1) == 0
            }
        } catch (e: Exception) {
            false
        }
        if (taken) callback.onSuccess() else callback.onFailure()
    }

    companion object {
        /**
         * One client is shared by all uploads, with 10 second connect and read timeouts.
         */
        private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
    }
}

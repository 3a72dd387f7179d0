package app.tracking

import app.common.util2.JsonUtils
import app.tracker.TrackerCore
import app.tracker.request.TrackRequest
import com.landaren.sora.tracker.entities.TrackPointInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Sends the tracker's batches: the points as one JSON array, posted to the tracker config's log URL.
 * A 2xx answer is a success (the emitter drops the points), anything else a failure (they are kept).
 */
class TrackUploader : TrackRequest() {

    private val client by lazy { OkHttpClient() }

    override fun send(points: List<TrackPointInfo>, callback: RequestCallback) {
        val request = try {
            Request.Builder()
                .url(TrackerCore.getTrackConfig().getLogUrl())
                .post(JsonUtils.toJson(points).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                .build()
        } catch (e: IllegalArgumentException) {
            callback.onFailure()
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) callback.onSuccess() else callback.onFailure()
                }
            }
        })
    }
}

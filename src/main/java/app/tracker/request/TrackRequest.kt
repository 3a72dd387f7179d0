/*
 * Defines how a batch of track points is sent: send takes the points and reports the outcome
 * through a RequestCallback, whose onSuccess and onFailure may throw the same key and algorithm
 * exceptions as send.
 */
package app.tracker.request

import com.landaren.sora.tracker.entities.TrackPointInfo
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

/**
 * 埋点上报接口
 */
abstract class TrackRequest {

    /**
     * 实际发送方法
     * @param points 待发送的埋点信息
     * @param callback 回调
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    abstract fun send(points: List<TrackPointInfo>, callback: RequestCallback)
    interface RequestCallback {
        @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
        fun onSuccess()

        @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
        fun onFailure()
    }
}

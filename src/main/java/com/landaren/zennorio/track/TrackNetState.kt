/*
 * Folds each net-state sample into one long-lived report object. update overwrites every plain
 * field with the latest values. It then merges positive frame rates and bitrates into running
 * extremes. Nothing here resets those extremes, so they cover every update since the object was
 * built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.zennorio.report.WalletData

/**
 * The play screen's net-state report: the floating-ball panel feeds every net-state sample in and
 * sends one report a minute. The latest sample stands in each field; frame rates keep their
 * minimum and the bitrate its range, over the samples that carried a value.
 */
@Keep
class TrackNetState : TrackGameNode(nodeId = WalletData.nodeAlias) {
    var bandwidth = 0f
    var delay = 0L
    var client_fps = 0
    /**
     * Starts at Int.MAX_VALUE so the first positive sample becomes the minimum; the same holds for
     * the other min fields. The field keeps Int.MAX_VALUE if no sample ever had a positive rate.
     */
    var client_min_fps = Int.MAX_VALUE
    var decoding_fps = 0
    var decoding_min_fps = Int.MAX_VALUE
    var server_fps = 0
    var server_min_fps = Int.MAX_VALUE
    var offset = 0
    var loss_rate = ""
    var video_codec = ""
    var image_quality = 0
    var free_count = 0
    var limit = 0
    var cooldown_end = 0L
    var wallet_level = 0
    var expire_time = 0L
    var bitrate = 0L
    /**
     * Min starts at the largest and max at the smallest Long, so the first positive bitrate sets
     * both. For example, samples 3000, 0, 2000 leave bitrate 2000, bitrate_min 2000 and
     * bitrate_max 3000.
     */
    var bitrate_min = Long.MAX_VALUE
    var bitrate_max = Long.MIN_VALUE
    var name = ""
    var label = ""
    var description = ""
    var net_level = 0

    fun update(
        bandwidth: Float, delay: Long, clientFps: Int, decodingFps: Int, serverFps: Int, offset: Int,
        lossRate: String, videoCodec: String, imageQuality: Int, freeCount: Int, limit: Int, cooldownEnd: Long,
        walletLevel: Int, expireTime: Long, bitrate: Long, name: String, label: String, description: String,
        netLevel: Int
    ) {
        this.bandwidth = bandwidth
        this.delay = delay
        client_fps = clientFps
        decoding_fps = decodingFps
        server_fps = serverFps
        this.offset = offset
        loss_rate = lossRate
        video_codec = videoCodec
        image_quality = imageQuality
        free_count = freeCount
        this.limit = limit
        cooldown_end = cooldownEnd
        wallet_level = walletLevel
        expire_time = expireTime
        this.bitrate = bitrate
        this.name = name
        this.label = label
        this.description = description
        net_level = netLevel
        // Zero or negative rates stay out of the minimum, while client_fps and the others still
        // take them as the latest value.
        if (clientFps > 0) client_min_fps = minOf(client_min_fps, clientFps)
        if (decodingFps > 0) decoding_min_fps = minOf(decoding_min_fps, decodingFps)
        if (serverFps > 0) server_min_fps = minOf(server_min_fps, serverFps)
        if (bitrate > 0) {
            bitrate_min = minOf(bitrate_min, bitrate)
            bitrate_max = maxOf(bitrate_max, bitrate)
        }
    }
}

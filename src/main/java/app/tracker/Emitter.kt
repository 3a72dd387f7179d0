/*
 * Holds tracking points in memory and sends them through TrackRequest in batches of at most ten.
 * startEmitter resets the sleep counter and calls processPoints, which sends at once when forced
 * or when there are more than ten points; otherwise it sleeps and rechecks a few times before
 * sending whatever is there. Each successful send removes the sent points under the lock, reports
 * each one to the listener and starts the next batch from inside the callback. Failures go back
 * through startEmitter, which gives up after three in a row. The lock makes copying, removing,
 * adding and refreshing exclusive, and running tells the owner whether a send chain is active.
 */
package app.tracker

import app.tracker.request.TrackRequest
import app.tracker.util.Logger
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class Emitter(val trackRequest: TrackRequest) {

    /**
     * onPointSent fires once per point after a successful send, even when its removal failed.
     * onEmpty fires when the memory list is found empty.
     */
    interface EmitterListener {
        fun onPointSent(pointInfo: DbTrackPointInfo)
        fun onEmpty()
    }

    /**
     * Counts checks in processPoints since the last startEmitter, which resets it to zero.
     */
    private var SLEEP_COUNT = 0

    var listener: EmitterListener? = null
    var running = false
    private val maxSleepCount = 5
    private val batchSize = 10
    private val sleepIntervalMillis = 5 * 1000L
    /**
     * Written by caller threads through addPoint and refreshPoints and by the send chain.
     * Structural changes happen under lock, while size and emptiness are also read outside it.
     */
    private val trackPoints = CopyOnWriteArrayList<DbTrackPointInfo>()
    private var emitterFailedCount = 0
    private val maxFailures = 3
    private val lock = ReentrantLock()

    // trackPoints数量超过batchSize或forced为true时直接发送，否则最多休眠maxSleepCount次后再发送
    private fun processPoints(forced: Boolean = false) {

        if (Thread.currentThread().isInterrupted) {
            Logger.instance.logDebug("thread track task cancel")
            return
        }

        Logger.instance.logDebug("track point process $forced trackPointsList.size:${trackPoints.size}")

        // Example: with 7 points and not forced, SLEEP_COUNT goes 1 to 4 with a 5 s sleep each
        // time, and the fifth check sends the 7 points. With 11 points they go out at once.
        if (trackPoints.size <= batchSize && !forced) {

            // 加强容错机制 控制下线程不会死循环
            SLEEP_COUNT++
            Logger.instance.logDebug(" current sleep : $SLEEP_COUNT")
            if (SLEEP_COUNT < maxSleepCount) {
                Logger.instance.logDebug("point count : ${trackPoints.size}, continue sleeping")
                try {
                    Thread.sleep(sleepIntervalMillis)
                    // Each wait re-enters this method, so recursion depth is bounded by
                    // maxSleepCount.
                    processPoints(forced)
                } catch (e: InterruptedException) {
                    // An interrupt, such as from a cancelled Future, ends the wait and marks the
                    // emitter stopped.
                    running = false
                    Logger.instance.logError("thread track task cancel")
                }

            } else {
                // 已经等待了maxSleepCount次数但是依旧不足以达到发送的条件
                if (trackPoints.isNotEmpty()) {
                    // 直接发送
                    Logger.instance.logDebug("EmitterTask circleEmitterPoint -> sleep -> emitterTrackPoints")
                    emitBatch()
                } else {
                    // trackPoints中没有数据了，等待下次被唤醒。
                    running = false
                    Logger.instance.logDebug("EmitterTask Stop")
                }
            }

        } else {
            Logger.instance.logDebug("EmitterTask circleEmitterPoint -> emitterTrackPoints")
            emitBatch()
        }
    }

    private fun emitBatch() {

        if (trackPoints.isEmpty()) {
            return
        }

        Logger.instance.logDebug("emitterTrackPoints  ${trackPoints.size}")

        // Example: with 23 points the first batch takes indices 0 to 9.
        val lastPointIndex = if (trackPoints.size <= batchSize) {
            trackPoints.size
        } else {
            batchSize
        }

        val copiedList = mutableListOf<DbTrackPointInfo>()

        //保护数据完整性：拷贝过程与新增、删除埋点的代码块互斥
        lock.withLock {
            val tempList =
                trackPoints.subList(0, lastPointIndex)

            val iterator = tempList.iterator()

            while (iterator.hasNext()) {

                val item = iterator.next()

                val id = item.id
                val pointInfo = item.trackPointInfo

                val copiedTrackPoint = DbTrackPointInfo(id, pointInfo)
                copiedList.add(copiedTrackPoint)
            }
        }

        Logger.instance.logDebug("emitterTrackPoints copiedList size :  ${copiedList.size}")

        // Only the payloads are sent; the ids stay in copiedList so the callback can match them
        // for removal.
        trackRequest.send(copiedList.map {
            it.trackPointInfo
        }, object : TrackRequest.RequestCallback {
            override fun onSuccess() {
                var trackConflict = false

                lock.withLock {
                    // Resetting on success makes maxFailures count consecutive failures only.
                    this@Emitter.emitterFailedCount = 0
                    for (pointInfo in copiedList) {

                        // Entries are matched by id, not by object identity, since copiedList
                        // holds new objects.
                        val removeStatus = trackPoints.firstOrNull {
                            it.id == pointInfo.id
                        }?.let {
                            trackPoints.remove(it)
                        } ?: false

                        // A missing id means another path already changed the list. The chain of
                        // batches stops here until the next start.
                        if (!removeStatus) {
                            Logger.instance.logDebug("remove emitter point status false!!  stop emitter")
                            trackConflict = true
                        }
                        listener?.onPointSent(pointInfo)
                    }
                }

                // Example: 23 points go out as 10, 10 and 3, and then onEmpty is called. A missing
                // id stops the chain even while points remain.
                if (trackPoints.isNotEmpty()) {
                    if (!trackConflict) {
                        emitBatch()
                    } else {
                        Logger.instance.logDebug("emitterWithError is true --> stop emitter!")
                        running = false
                    }
                } else {
                    Logger.instance.logDebug("emitter all count ! EmitterTask Stop")
                    running = false
                    listener?.onEmpty()
                }
            }

            override fun onFailure() {
                this@Emitter.emitterFailedCount++
                Logger.instance.logDebug("emitter to server failed , emitterFailedCount : $emitterFailedCount")
                // Retries through startEmitter, which checks the failure count. The third
                // consecutive failure stops the chain.
                startEmitter()
            }
        })
    }

    fun refreshPoints(points: List<DbTrackPointInfo>) {
        lock.withLock {
            // Entries equal to the incoming ones are removed first, so each ends up once at the
            // tail. This path has no MAX_POINTS cap.
            trackPoints.removeAll(points)
            trackPoints.addAll(points)
        }
    }

    fun addPoint(pointInfo: DbTrackPointInfo) {
        lock.withLock {
            // Points beyond MAX_POINTS (100) are not kept in memory; the owner still holds them
            // elsewhere.
            if (trackPoints.size < MAX_POINTS) {
                trackPoints.add(pointInfo)
                Logger.instance.logDebug("add point.. current point count : ${trackPoints.size}")
            }
        }
    }

    fun startEmitter(forced: Boolean = false) {

        // Stopping resets the counter, so a later start begins with a fresh allowance of three
        // failures.
        if (emitterFailedCount >= maxFailures) {
            Logger.instance.logDebug("超出最大发送失败次数!")
            running = false
            emitterFailedCount = 0
        } else {
            Logger.instance.logDebug("EmitterTask Start $forced ,${Thread.currentThread()}")
            running = true
            SLEEP_COUNT = 0

            // An empty list reports onEmpty so the owner can reload points from storage.
            if (trackPoints.isEmpty()) {
                listener?.onEmpty()
                Logger.instance.logDebug("EmitterTask Stop")
                running = false
            } else {
                processPoints(forced)
            }
        }
    }

    companion object {
        private val MAX_POINTS = 100

        fun getMaxPoints(): Int {
            return MAX_POINTS
        }
    }
}

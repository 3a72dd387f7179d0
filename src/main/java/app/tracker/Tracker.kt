/*
 * Links database storage, an Emitter and two executors. track saves each point to the database and
 * to memory on a pool thread. It then either starts the emit task directly or posts an
 * EmitterConfig to the main-thread handler. The handler reloads up to batchSize rows into memory
 * and starts the task, cancelling the current one when background is set. Sent points are deleted
 * from the database, and when memory runs dry with rows left, the listener posts a new config so
 * that loop repeats.
 */
package app.tracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.tracker.request.TrackRequest
import app.tracker.storage.TrackDbManager
import app.tracker.util.Logger
import app.tracker.util.ThreadPoolManager
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class Tracker constructor(context: Context, trackRequest: TrackRequest) {

    private val dbStore: TrackDbManager = TrackDbManager()

    private lateinit var emitter: Emitter

    private var emitterTask: Future<*>? = null

    private val handler = object : Handler(Looper.getMainLooper()) {

        // Any message whose obj is an EmitterConfig triggers a reload. Other messages are ignored.
        override fun handleMessage(msg: Message) {
            val obj = msg.obj
            if (obj is EmitterConfig) {
                val points = dbStore.queryPoints(obj.batchSize)
                // 重启EmitterTask时把数据库中的埋点刷新到内存中
                emitter.refreshPoints(points)
                Logger.instance.logDebug("load point from db! Emitter Start !points size:" + points.size)
                // background true cancels the running task and forces an immediate send.
                startEmitterTask(obj.background)
            }
        }
    }

    init {
        dbStore.init(context)
        // 日志默认打开
        Logger.instance.enabled = true
        emitter = Emitter(trackRequest)
        emitter.listener = object : Emitter.EmitterListener {
            override fun onPointSent(pointInfo: DbTrackPointInfo) {
                // Rows are deleted only after their point is sent, so unsent points survive in the
                // database.
                dbStore.delete(pointInfo.id)
            }

            override fun onEmpty() { //缓存中的对象为空了
                val count = dbStore.count()
                Logger.instance.logDebug("pointQueueIsEmpty db point : $count")
                if (count > 0) {
                    val message = Message.obtain()
                    // A default config, with background false, reloads 50 rows without cancelling
                    // the current task.
                    val emitterConfig = EmitterConfig()
                    message.obj = emitterConfig
                    handler.sendMessage(message)
                }
            }
        }
    }

    fun track(pointInfo: TrackPointInfo, emitterConfig: EmitterConfig) {

        val dbPointInfo = DbTrackPointInfo()
        dbPointInfo.trackPointInfo = pointInfo

        ThreadPoolManager.instance.getExecutor()
            .execute {
                // Stored before addPoint, so the point stays in the database even when the memory
                // list is full and drops it.
                dbStore.insert(dbPointInfo)
                // 添加到缓存中
                emitter.addPoint(dbPointInfo)
                if (emitterConfig.background) {
                    Logger.instance.logDebug("track all point for background or foreground")
                    val message = Message.obtain()
                    message.obj = emitterConfig
                    handler.sendMessage(message)
                } else {
                    startEmitterTask()
                }
            }
    }

    @Synchronized
    private fun startEmitterTask(restart: Boolean = false) {
        Logger.instance.logDebug("startEmitterTask $restart")
        if (restart) {
            // cancel(true) interrupts the emitter thread; clearing running lets a new task be
            // submitted below.
            emitterTask?.also { lastTask ->
                val result = lastTask.cancel(true)
                Logger.instance.logDebug("cancel lastTask result: $result")
                emitter.running = false
            }
        }

        // A new task is submitted only when no chain is running and there is no previous task or
        // it has finished. A null task makes isDone != false true.
        if (!emitter.running && emitterTask?.isDone != false) {
            val emitRunnable = Callable {
                emitter.startEmitter(restart)
            }
            val emitterFutureTask = FutureTask(emitRunnable)
            emitterTask = ThreadPoolManager.instance.getEmitterExecutor().submit(emitterFutureTask)
        }
    }

    class EmitterConfig {
        /**
         * Defaults to 100 / 2 = 50 rows per reload.
         */
        var batchSize = Emitter.getMaxPoints() / 2
        var background = false
    }


}

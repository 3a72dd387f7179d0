/*
 * Owns four executors for tracker work: a pool for database inserts and three single-thread
 * executors for database queries, the emitter and requests. Each single-thread executor runs its
 * tasks one at a time in the order they were submitted, so work of one kind never overlaps.
 */
package app.tracker.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPoolManager {

    /** Callers reach the object as `ThreadPoolManager.instance`. */
    val instance: ThreadPoolManager get() = this

    private val cpuCount = Runtime.getRuntime().availableProcessors()

    /**
     * With 4 processors this gives 5 core and 9 maximum threads; because the deque is unbounded,
     * tasks beyond the core threads wait in it rather than start new threads.
     */
    private val corePoolSize = cpuCount + 1
    private val maxPoolSize = cpuCount * 2 + 1
    private const val keepAliveSeconds = 10L

    /**
     * 数据库插入线程池
     * 初始化为核心线程会在线程完成各自事务后销毁
     */
    private val executor = ThreadPoolExecutor(
        corePoolSize,
        maxPoolSize,
        keepAliveSeconds,
        TimeUnit.SECONDS,
        LinkedBlockingDeque(),
        DbInsertThreadFactory
    ).apply {
        // Lets even core threads exit after 10 idle seconds, so the pool holds no threads when no
        // inserts arrive.
        allowCoreThreadTimeOut(true)
    }

    fun getExecutor(): ThreadPoolExecutor {
        return executor
    }

    object DbInsertThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            // Each name ends with the creation time in milliseconds, so threads started in the
            // same millisecond share a name.
            return Thread(r, "track_db_insert_" + System.currentTimeMillis())
        }
    }

    /**
     * 数据库查询线程
     */
    private val dbQueryExecutor: ExecutorService =
        Executors.newFixedThreadPool(1, DbQueryThreadFactory)

    /**
     * 获取数据库查询线程
     */
    fun getDbQueryExecutor(): ExecutorService {
        return dbQueryExecutor
    }

    object DbQueryThreadFactory: ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "track_db_query_thread")
        }
    }

    /**
     * emitter 线程，单线程执行
     */
    private val emitterExecutor: ExecutorService =
        Executors.newFixedThreadPool(1, EmitterThreadFactory)

    /**
     * @return emitter 线程
     */
    fun getEmitterExecutor(): ExecutorService {
        return emitterExecutor
    }

    object EmitterThreadFactory: ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "track_circle_emiter_thread")
        }
    }

    /**
     * 请求线程
     */
    private val requestExecutor: ExecutorService =
        Executors.newFixedThreadPool(1, RequestThreadFactory)

    /**
     * @return 请求线程
     */
    fun getRequestExecutor(): ExecutorService {
        return requestExecutor
    }

    object RequestThreadFactory: ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "track_request_thread")
        }
    }
}

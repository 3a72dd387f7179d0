/*
 * Gives one shared entry point for storing and reading log records: init records the application
 * and config, then prunes tables, and the store itself opens on first dao access. Reads, async
 * saves and table clears go to a private thread pool through ThreadHelper.execute, and results
 * come back through callbacks. Both save paths tell every registered listener about the saved
 * object once the save has run.
 */
package app.storage2

import android.app.Application
import app.config2.StorageConfig
import app.runtime2.ProcessHelper.getLogInfoClass
import app.runtime2.ThreadHelper
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import org.greenrobot.greendao.Property
import wolf.core.WolfModule
import wolf.core.WolfLogger.logDebug
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object WolfStorage {
    val instance: WolfStorage get() = this

    var config = StorageConfig()
    private lateinit var mApp: Application
    /**
     * Opened on first use, so init must set mApp and config before any dao access; the extra DAO
     * bindings are read once from whatever config is set then.
     */
    private val daoLazy = lazy {
        DaoProtocolStore(mApp, config.daoBindings)
    }

    private val listeners = ArrayList<Listener>()

    /**
     * Handles from saveAsync; each add first drops disposed ones so the list stays short, and the
     * lock guards against concurrent callers.
     */
    private val subscriptions = ArrayList<io.reactivex.disposables.Disposable>()


    // db CRUD thread pool manager
    private val executor = ThreadPoolExecutor(5, 10, 10,
        TimeUnit.SECONDS, LinkedBlockingDeque(), DbThreadFactory)
        .apply {
            allowCoreThreadTimeOut(true)
        }

    private val dao get() = daoLazy.value


    fun init(application: Application, config: StorageConfig) {
        this.mApp = application
        this.config = config

        // preload clear table
        ThreadHelper.execute({
            // Runs on the pool and reads this.config, which is assigned above, so the assignment
            // must come first.
            this.config.preloadNames.forEach {
                dao.clearTable(getLogInfoClass(it))
            }
        }, executor)

        // clear by max size
        for ((className, maxSize) in config.maxCacheSizeMap) {
            val clazz = getLogInfoClass(className)
            if(dao.count(clazz) > maxSize) {
                dao.clearTable(clazz)
            }
        }

        logDebug("WolfStorage init success!!")
    }

    fun <T: WolfInfoProtocol>query(
        ktClass: Class<T>,
        condition: Pair<Property, Any?>? = null,
        sortField: String = "time",
        count: Int = 0,
        orderDesc: Boolean = false,
        loadResult: (List<T>) -> Unit
    ) {
        ThreadHelper.execute({
            // A null condition passes a null clause; otherwise the pair becomes property == value.
            dao.queryList(ktClass, condition?.run { first?.eq(second) }, sortField, count, orderDesc)
        }, executor, {
            loadResult(it)
        })
    }


    fun saveAsync(obj: WolfInfoProtocol) {
        val subscription = ThreadHelper.execute({
            dao.save(obj)
        }, executor, {
            // Listeners hear of the object only after dao.save has returned.
            notifyListeners(obj)
        })
        try {
            synchronized(subscriptions) {
                subscriptions.removeAll { it.isDisposed }
                subscriptions.add(subscription)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun save(obj: WolfInfoProtocol) {
        dao.save(obj)
        notifyListeners(obj)
    }

    private fun notifyListeners(data: Any) {
        for (listener in listeners) {
            listener.onChanged(data)
        }
    }


    fun <T>clearTable(clazz: Class<T>) {
        ThreadHelper.execute({
            dao.clearTable(clazz)
        }, executor)
    }

    private fun clearByTableName(name: String) {
        // Names other than these two keys clear nothing.
        when(name) {
            WolfModule.exception.key -> clearTable(WolfExceptionInfo::class.java)
            WolfModule.httpLog.key -> clearTable(WolfHttpLogInfo::class.java)
        }
    }

    fun clearAll() {
        clearByTableName(WolfModule.exception.key)
        clearByTableName(WolfModule.httpLog.key)
    }

    interface Listener {
        fun onChanged(data: Any)
    }

    // db CRUD thread factory
    private object DbThreadFactory: ThreadFactory {
        override
        fun newThread(runnable: Runnable): Thread {
            // The name uses creation millis, so threads made in the same millisecond share a name.
            return Thread(runnable, "wolf_db_manager_thread${System.currentTimeMillis()}")
        }
    }
}

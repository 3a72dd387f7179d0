package app.storage2

import android.app.Application
import app.config2.DaoBinding
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import com.landaren.wolf.base.greendao.DaoMaster
import com.landaren.wolf.base.greendao.DaoSession
import wolf.core.WolfLogger
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.query.WhereCondition

/**
 *  dao实现
 */
internal class DaoProtocolStore(
    application: Application,
    extraDaoProvider: ArrayList<DaoBinding> = arrayListOf()
) : StorageDao {

    /**
     * Static state shared by every instance of the store.
     */
    companion object {
        /**
         * When m__m is non-null, each method first asks isRedirect with its own fixed index. If
         * that returns true, the method returns the invocationDispatch result with the same index
         * and arguments, and its own body does not run.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * This file name is passed to DevOpenHelper, so every instance opens the same database.
         */
        const val DB_NAME = "wolf-apm"
    }

    /**
     * The getter checks redirect index 13 before it returns the application stored at
     * construction.
     */
    val application: Application = application
        get() {
            val patchRedirect: RuntimeDirector? = m__m
            if (patchRedirect != null && patchRedirect.isRedirect(13)) {
                return patchRedirect.invocationDispatch(13, this) as Application
            }
            return field
        }

    /**
     * Maps an entity class simpleName to its DAO. A later binding with the same simple name
     * overwrites an earlier one.
     */
    private val daoMap = HashMap<String, AbstractDao<Any, Long>>()

    /**
     * Assigned once in init. queryKeys reads its database to run raw SQL.
     */
    private var daoSession: DaoSession? = null

    init {
        // Opening the writable database and creating the session happen in the constructor, so
        // constructing the store touches storage at once.
        DaoMaster(DaoMaster.DevOpenHelper(application, DB_NAME).writableDb)
            .newSession().also {
                daoSession = it
                // Every binding from buildDaoList is registered under its entity's simple name.
                // This is the only place daoMap is filled.
                for (daoBinding in buildDaoList(it, extraDaoProvider)) {
                    val className = daoBinding.entityClass.simpleName
                    daoMap[className] = daoBinding.dao
                }
            }
    }

    /**
     * Returns null when no DAO is registered for clazz or when no row has that rowid.
     */
    private fun <T : WolfInfoProtocol> findById2(clazz: Class<T>, id: Long): T? {
        val patchRedirect: RuntimeDirector? = m__m
        return if (patchRedirect != null && patchRedirect.isRedirect(7)) {
            patchRedirect.invocationDispatch(7, this, clazz, id) as T?
        } else {
            val dao = getDao(clazz)
            if (dao != null) dao.loadByRowId(id) else null
        }
    }

    /**
     * Public lookup that delegates to findById2. saveAt calls findById2 directly, so redirect
     * index 1 does not affect saveAt.
     */
    override fun <T : WolfInfoProtocol> findById(clazz: Class<T>, id: Long): T? {
        val patchRedirect: RuntimeDirector? = m__m
        return if (patchRedirect != null && patchRedirect.isRedirect(1)) {
            patchRedirect.invocationDispatch(1, this, clazz, id) as T?
        } else {
            findById2(clazz, id)
        }
    }

    /**
     * The lookup uses only clazz.simpleName, and the cast is unchecked. A binding stored under a
     * matching name is returned as is.
     */
    private fun <T> getDao(clazz: Class<T>): AbstractDao<T, Long>? {
        val patchRedirect: RuntimeDirector? = m__m
        return if (patchRedirect != null && patchRedirect.isRedirect(11)) {
            patchRedirect.invocationDispatch(11, this, clazz) as AbstractDao<T, Long>?
        } else
            daoMap[clazz.simpleName] as AbstractDao<T, Long>?
    }

    override fun <T : WolfInfoProtocol> saveAt(
        clazz: Class<T>,
        protocol: WolfInfoProtocol,
        id: Long
    ) {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(0)) {
            patchRedirect.invocationDispatch(0, this, clazz, protocol, id)
            return
        }

        // The DAO is chosen by the protocol's runtime class, but the existence check uses clazz
        // and id. For example, saveAt(C, p, 5) with no row 5 for C calls save. If row 5 exists, it
        // calls update. Nothing happens when the runtime class has no DAO.
        getDao(protocol.javaClass)?.let {
            if (findById2(clazz, id) == null) {
                it.save(protocol)
            } else {
                it.update(protocol)
            }
        }
    }

    override fun <T> count(clazz: Class<T>): Long {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(5)) {
            return (patchRedirect.invocationDispatch(5, this, clazz) as Long)
        }
        // Yields 0 when no DAO is registered for clazz.
        return getDao(clazz)?.queryBuilder()?.count() ?: 0L
    }

    override fun save(protocol: WolfInfoProtocol) {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(2)) {
            patchRedirect.invocationDispatch(2, this, protocol)
            return
        }

        // An unregistered protocol class is dropped silently, and nothing is logged for it.
        getDao(protocol.javaClass)?.let {
            it.save(protocol)
            WolfLogger.logDebug("wolf-storage-log",
                "save data time : " + protocol.time + " name : " + protocol.pageName + " class:" + protocol::class.java.name
            )
        }

    }

    override fun <T> trimTo(clazz: Class<T>, id: Long) {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(3)) {
            patchRedirect.invocationDispatch(3, this, clazz, id)
            return
        }
        // Deletes only the one row whose key equals id. Other rows are untouched, and an absent
        // key changes nothing.
        getDao(clazz)?.deleteByKey(id)
    }

    override fun <T : WolfInfoProtocol> queryKeys(clazz: Class<T>, columnName: String): List<String> {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(4)) {
            return (patchRedirect.invocationDispatch(4, this, clazz, columnName) as List<String>)
        }

        getDao(clazz)?.let {

            // The column and table names are interpolated into the SQL text. columnName must
            // therefore name an existing column of that table.
            val sql = "SELECT DISTINCT $columnName FROM ${it.tablename};"

            // If the session or its database is null, the code falls through to the empty list.
            daoSession?.database?.rawQuery(sql, null)?.use { cursor ->
                val list = ArrayList<String>()
                while (cursor.moveToNext()) {
                    val taskId = cursor.getString(0)
                    list.add(taskId)
                }
                // Returning from inside use closes the cursor before the list is handed back. Each
                // distinct value is read as a string from column 0.
                return list
            }
        }
        // Also returned when no DAO is registered for clazz.
        return listOf()
    }

    fun <T : WolfInfoProtocol> deleteWhere(clazz: Class<T>, condition: WhereCondition) {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(6)) {
            patchRedirect.invocationDispatch(6, this, clazz, condition)
            return
        }

        // Matching rows are loaded in full with queryList's defaults, then deleted one at a time.
        // getDao is looked up again for each row.
        queryList(clazz, condition).forEach {
            getDao(clazz)?.delete(it)
        }
    }

    /**
     * By default, rows are sorted ascending by the "time" field, and a limit of 0 means no limit.
     */
    fun <T : WolfInfoProtocol> queryList(
        clazz: Class<T>,
        condition: WhereCondition? = null,
        sortField: String = "time",
        limit: Int = 0,
        desc: Boolean = false
    ): List<T> {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(8)) {
            return (patchRedirect.invocationDispatch(8, this, clazz, condition, sortField, limit, desc) as List<T>)
        }
        val dao = getDao(clazz)
        // If no property has the name sortField, sort is null and is still passed to the order
        // call.
        val sort = findProperty(dao, sortField)
        val queryBuilder = dao?.queryBuilder()
        if (limit != 0) {
            queryBuilder?.limit(limit)
        }
        WolfLogger.logDebug("orderDesc:$desc")
        if (desc) {
            queryBuilder?.orderDesc(sort)
        } else {
            queryBuilder?.orderAsc(sort)
        }

        if (condition != null) {
            queryBuilder?.where(condition)
        }
        // Returns an empty list when no DAO is registered.
        return queryBuilder?.build()?.list() ?: listOf()
    }

    private fun <T> findProperty(dao: AbstractDao<T, Long>?, fieldName: String): Property? {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(9)) {
            return (patchRedirect.invocationDispatch(9, this, dao, fieldName) as Property?)
        }
        // Matches Property.name, which is the entity field name rather than the column name.
        return dao?.properties?.firstOrNull { it.name == fieldName }
    }

    override fun <T> clearTable(clazz: Class<T>) {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(10)) {
            patchRedirect.invocationDispatch(10, this, clazz)
            return
        }
        // Removes every row of the entity's table and leaves other tables intact.
        getDao(clazz)?.deleteAll()
    }

    private fun buildDaoList(daoSession: DaoSession, extraDaoProvider: ArrayList<DaoBinding>): List<DaoBinding> {
        val patchRedirect: RuntimeDirector? = m__m
        if (patchRedirect != null && patchRedirect.isRedirect(12)) {
            return (patchRedirect.invocationDispatch(12, this, daoSession, extraDaoProvider) as List<DaoBinding>)
        }
        // Extra bindings are added before the two built-in ones. Because init stores the bindings
        // in this order, a built-in binding replaces an extra one with the same simple name.
        return ArrayList<DaoBinding>().also {
            it.addAll(extraDaoProvider)
            it.add(
                DaoBinding(
                    WolfHttpLogInfo::class.java as Class<Any>,
                    daoSession.wolfHttpLogInfoDao as AbstractDao<Any, Long>
                )
            )
            it.add(
                DaoBinding(
                    WolfExceptionInfo::class.java as Class<Any>,
                    daoSession.wolfExceptionInfoDao as AbstractDao<Any, Long>
                )
            )
        }
    }
}

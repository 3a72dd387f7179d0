/*
 * Single shared access layer over one DbUtils database that queues DbEntityV2 rows. init must run
 * with a non-null context first. Until then mDbUtils is null: save, queryDatas and delete do
 * nothing, and hasData returns false. Each DbException is logged and swallowed, so callers see
 * false, null or no effect instead of an exception.
 */
package com.landaRen.sdk.analysis.internal

import android.content.Context
import com.landaRen.sdk.analysis.AnalysisSDK
import com.landaRen.support.db.DbException
import com.landaRen.support.db.DbUtils
import com.landaRen.support.db.sqlite.Selector

class DbManagerV2 private constructor() {

    /**
     * Volatile so that a DbUtils assigned by init on one thread is seen by the others.
     */
    @Volatile
    var mDbUtils: DbUtils? = null


    /**
     * instance and getInstance both return this one object.
     */
    private object DbHolder {
        val holder = DbManagerV2()
    }

    /**
     * Returns false whenever AnalysisSDK.instance.openType is null, even if rows exist, so an
     * unset open type keeps the queue looking empty.
     */
    fun hasData(): Boolean {
        AnalysisLog.d("hasData v2")
        if (mDbUtils == null) return false
        return try {
            if(AnalysisSDK.instance.openType == null ) {
                AnalysisLog.d("it does not config the level of open type!")
                return false
            }
             mDbUtils!!.count(DbEntityV2::class.java) > 0
        } catch (e: DbException) {
            AnalysisLog.e("count error", e)
            false
        }
    }

    fun save(entity: DbEntityV2?) {
        try {
            AnalysisLog.d("save v2")
            mDbUtils?.saveOrUpdate(entity)
        } catch (e: DbException) {
            AnalysisLog.e("save or update error", e)
        }
    }

    /**
     * Returns at most 100 rows ordered by id, or null when the database is not set up or the query
     * fails.
     */
    fun queryDatas(): List<DbEntityV2>? {
        try {
            AnalysisLog.d("queryDatas v2")
            return mDbUtils?.findAll(
                    Selector.from(DbEntityV2::class.java)
                            .orderBy("id", true)
                            .limit(100)
            )
        } catch (e: DbException) {
            AnalysisLog.e("find all error", e)
        }
        return null
    }


    fun delete(entities: List<DbEntityV2>?) {
        try {
            AnalysisLog.d("delete v2")
            mDbUtils?.deleteAll(entities)
        } catch (e: DbException) {
            AnalysisLog.e("delete all error", e)
        }
    }

    /**
     * Creates the database only once; later calls, even with another context, are ignored. The
     * upgrade listener is empty, so raising DB_VERSION runs no migration here.
     */
    fun init(context: Context?) {
        if (context == null || mDbUtils != null) {
            return
        }
        mDbUtils = DbUtils.create(context, DB_NAME, DB_VERSION, DbUtils.DbUpgradeListener { _, _, _ -> })
    }

    companion object {

        const val DB_NAME = "mihoyosdk_analysis"
        const val DB_VERSION = 1
        @JvmField
        val instance = DbHolder.holder

        @JvmStatic
        fun getInstance(): DbManagerV2 = instance
    }
}

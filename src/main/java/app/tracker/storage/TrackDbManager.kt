/*
 * Stores track points in a local SQLite database named by dbName through generated DAO classes.
 * init must run first: until it sets dao, insert and delete do nothing, queryPoints returns an
 * empty list and count returns 0.
 */
package app.tracker.storage

import android.content.Context
import com.landaren.sora.tracker.greendao.DaoMaster
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfoDao

class TrackDbManager {
    private val dbName = "mihoyo_track"
    private var dao: DbTrackPointInfoDao? = null
    fun init(context: Context) {
        val helper = DaoMaster.DevOpenHelper(context, dbName)
        val db = helper.writableDb
        val daoMaster = DaoMaster(db)
        val daoSession = daoMaster.newSession()
        dao = daoSession.dbTrackPointInfoDao
    }

    fun insert(pointInfo: DbTrackPointInfo) {
        dao?.save(pointInfo)
    }

    /**
     * 查询
     */
    fun queryPoints(limit: Int): List<DbTrackPointInfo> {
        // No order is set, so which rows a limit of, say, 50 returns is left to the database.
        return dao?.queryBuilder()?.limit(limit)?.list() ?: listOf()
    }

    /**
     * 获取数量
     */
    fun count(): Long {
        return dao?.queryBuilder()?.count() ?: 0
    }

    /**
     * 删除数据
     * @param key key
     */
    fun delete(key: Long?) {
        dao?.deleteByKey(key)
    }
}

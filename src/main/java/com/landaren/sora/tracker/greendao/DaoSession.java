/*
 * Gives callers the track point DAO bound to one database and one identity scope. The constructor
 * clones the config that DaoMaster registered, so each session keeps its own cache of loaded rows,
 * and clear empties that cache.
 */
package com.landaren.sora.tracker.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Session of the track database: hands out the track point DAO. */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbTrackPointInfoDaoConfig;
    private final DbTrackPointInfoDao dbTrackPointInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold an entry for DbTrackPointInfoDao, as DaoMaster's constructor
        // registers; a missing entry makes get return null and this line throw.
        dbTrackPointInfoDaoConfig = daoConfigMap.get(DbTrackPointInfoDao.class).clone();
        dbTrackPointInfoDaoConfig.initIdentityScope(type);
        dbTrackPointInfoDao = new DbTrackPointInfoDao(dbTrackPointInfoDaoConfig, this);
        registerDao(DbTrackPointInfo.class, dbTrackPointInfoDao);
    }

    public void clear() {
        dbTrackPointInfoDaoConfig.clearIdentityScope();
    }

    public DbTrackPointInfoDao getDbTrackPointInfoDao() {
        return dbTrackPointInfoDao;
    }
}

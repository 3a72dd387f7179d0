/*
 * Ties a database to one DebugTrackInfoDao that reads and writes TrackInfo entities. The
 * constructor reads the DAO's config from the map a DaoMaster filled in, gives it the requested
 * identity scope and registers the DAO for TrackInfo. Callers then reach the DAO through
 * getDebugTrackInfoDao and can empty its entity cache with clear.
 */
package com.landaren.zennorio.debug.greendao;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;
import app.ui.kvrow.TrackInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAO for debug track info.
 *
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {
    public static RuntimeDirector m__m;

    public final DaoConfig debugTrackInfoDaoConfig;

    public final DebugTrackInfoDao debugTrackInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Works on a clone of the master's config and sets this session's scope type on that
        // clone. The map must already hold DebugTrackInfoDao, as it does when it comes from
        // DaoMaster.
        debugTrackInfoDaoConfig = daoConfigMap.get(DebugTrackInfoDao.class).clone();
        debugTrackInfoDaoConfig.initIdentityScope(type);

        debugTrackInfoDao = new DebugTrackInfoDao(debugTrackInfoDaoConfig, this);

        // Registering under TrackInfo.class lets the session's generic entity methods find this
        // DAO from an entity's class.
        registerDao(TrackInfo.class, debugTrackInfoDao);
    }
    
    public void clear() {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArray.EMPTY);
            return;
        }
        // Empties the identity scope cache, so later loads read from the database instead of
        // returning cached instances; the rows themselves are not touched.
        debugTrackInfoDaoConfig.clearIdentityScope();
    }

    public DebugTrackInfoDao getDebugTrackInfoDao() {
        if (m__m != null && m__m.isRedirect(1)) {
            return (DebugTrackInfoDao) m__m.invocationDispatch(1, this, EmptyArray.EMPTY);
        }
        return debugTrackInfoDao;
    }

}

/*
 * Holds one session's two DAOs, built from the config map that DaoMaster shares across all of its
 * sessions. The constructor clones each config, sets that copy's identity scope, then creates each
 * DAO and registers it under its entity class. That registration lets the inherited generic
 * session methods find the right DAO for an entity. clear and both getters first check a static
 * RuntimeDirector at indexes 0 to 2.
 */
package com.landaren.wolf.base.greendao;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.wolf.base.entities.WolfExceptionInfo;
import com.landaren.wolf.base.entities.WolfHttpLogInfo;

import app.runtime.EmptyArray;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 创建会话的Dao对象
 */
public class DaoSession extends AbstractDaoSession {
    public static RuntimeDirector m__m;
    public final DaoConfig wolfExceptionInfoDaoConfig;
    public final DaoConfig wolfHttpLogInfoDaoConfig;
    public final WolfExceptionInfoDao wolfExceptionInfoDao;
    public final WolfHttpLogInfoDao wolfHttpLogInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope private to this session, since initializing the shared
        // config would make every session from the same master share one entity cache.
        this.wolfExceptionInfoDaoConfig = daoConfigMap.get(WolfExceptionInfoDao.class).clone();
        this.wolfExceptionInfoDaoConfig.initIdentityScope(type);
        this.wolfHttpLogInfoDaoConfig = daoConfigMap.get(WolfHttpLogInfoDao.class).clone();
        this.wolfHttpLogInfoDaoConfig.initIdentityScope(type);
        // The DAOs are built only after their configs are scoped, so each DAO uses this session's
        // cache.
        this.wolfExceptionInfoDao = new WolfExceptionInfoDao(this.wolfExceptionInfoDaoConfig, this);
        this.wolfHttpLogInfoDao = new WolfHttpLogInfoDao(this.wolfHttpLogInfoDaoConfig, this);
        // Maps the entity class to its DAO so that a generic call such as insert on a
        // WolfExceptionInfo is sent to the matching DAO.
        this.registerDao(WolfExceptionInfo.class, this.wolfExceptionInfoDao);
        this.registerDao(WolfHttpLogInfo.class, this.wolfHttpLogInfoDao);
    }
    /**清空Dao的身份作用域缓存
     */
    public void clear() {
        RuntimeDirector m__$runtimeDirector = DaoSession.m__m;
        if (m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(0)) {
            m__$runtimeDirector.invocationDispatch(0, this, EmptyArray.OBJECTS);
        } else {
            // Only the in-memory identity caches are emptied; the table rows stay untouched.
            this.wolfExceptionInfoDaoConfig.clearIdentityScope();
            this.wolfHttpLogInfoDaoConfig.clearIdentityScope();
        }
    }

    public WolfExceptionInfoDao getWolfExceptionInfoDao() {
        RuntimeDirector m__$runtimeDirector = DaoSession.m__m;
        // Returns the final field set in the constructor unless index 1 is redirected.
        return m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(1) ? (WolfExceptionInfoDao)m__$runtimeDirector.invocationDispatch(1, this, EmptyArray.OBJECTS) : this.wolfExceptionInfoDao;
    }

    public WolfHttpLogInfoDao getWolfHttpLogInfoDao() {
        RuntimeDirector m__$runtimeDirector = DaoSession.m__m;
        return m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(2) ? (WolfHttpLogInfoDao)m__$runtimeDirector.invocationDispatch(2, this, EmptyArray.OBJECTS) : this.wolfHttpLogInfoDao;
    }

}

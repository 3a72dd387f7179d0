/*
 * Builds and manages the greenDAO schema at version 1001 for two DAOs, WolfExceptionInfoDao and
 * WolfHttpLogInfoDao. The constructor registers both DAO classes, which fills the inherited config
 * map that each newSession call hands to a new DaoSession. OpenHelper creates both tables when the
 * database file is first created. DevOpenHelper, on a version change, drops both tables and
 * rebuilds them, which loses every stored row. Each non-constructor method first reads a static
 * RuntimeDirector field, and when it is set and isRedirect is true for that method's index, the
 * call goes to invocationDispatch and the local body is skipped.
 */
package com.landaren.wolf.base.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 *  InfoDao数据管理类
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to AbstractDaoMaster and to the open helpers, so raising it makes an existing
     * database go through onUpgrade, which under DevOpenHelper wipes both tables.
     */
    public static final int SCHEMA_VERSION = 1001; //数据库版本
    /**
     * Null unless assigned elsewhere, in which case the DaoMaster methods use indexes 0 to 4 in
     * declaration order when asking it to redirect.
     */
    public static RuntimeDirector m__m;
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        RuntimeDirector m__$runtimeDirector = DaoMaster.m__m;
        if (m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(0)) {
            // The static method has no receiver, so null is dispatched in its place.
            m__$runtimeDirector.invocationDispatch(0, null, db, ifNotExists);
            return;
        }
        WolfExceptionInfoDao.createTable(db, ifNotExists);
        WolfHttpLogInfoDao.createTable(db, ifNotExists);
    }
    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        RuntimeDirector m__$runtimeDirector = DaoMaster.m__m;
        if (m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(1)) {
            m__$runtimeDirector.invocationDispatch(1, null, db, ifExists);
            return;
        }
        WolfExceptionInfoDao.dropTable(db, ifExists);
        WolfHttpLogInfoDao.dropTable(db, ifExists);
    }
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        RuntimeDirector m__$runtimeDirector = DaoMaster.m__m;
        if (m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(2)) {
            return (DaoSession) m__$runtimeDirector.invocationDispatch(2, null, context, name);
        }
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade first, so the
        // tables exist before the session is built.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each DAO class in the config map filled here, so a DAO that is not
        // registered would make its lookup return null and fail on clone.
        registerDaoClass(WolfExceptionInfoDao.class);
        registerDaoClass(WolfHttpLogInfoDao.class);
    }

    /**
     * @return Session 可以插入、加载、更新、刷新和删除Entity
     */
    @Override
    public DaoSession newSession() {
        RuntimeDirector m__$runtimeDirector = DaoMaster.m__m;
        if (m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(3)) {
            return (DaoSession) m__$runtimeDirector.invocationDispatch(3, this, EmptyArray.OBJECTS);
        }
        // Session scope caches loaded entities by key within this session, so repeated loads
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * @param type 身份作用域类型
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        RuntimeDirector m__$runtimeDirector = DaoMaster.m__m;
        if (m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(4)) {
            return (DaoSession) m__$runtimeDirector.invocationDispatch(4, this, type);
        }
        return new DaoSession(db, type, daoConfigMap);
    }
    /**
     * 自定义 OpenHelper 在更新时删除所有表
     */
    public static class DevOpenHelper extends DaoMaster.OpenHelper {
        public static RuntimeDirector m__m;
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            RuntimeDirector m__$runtimeDirector = DaoMaster.DevOpenHelper.m__m;
            if (m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(0)) {
                m__$runtimeDirector.invocationDispatch(0, this, db, oldVersion, newVersion);
            } else {
                // The log line is always written before the drop, even when oldVersion is greater
                // than newVersion.
                Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
                // ifExists is true so a table that is already missing does not abort the upgrade,
                // and onCreate then recreates both tables empty.
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
            }
        }
    }
    /**
     * 数据库操作配置
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public static RuntimeDirector m__m;
        public OpenHelper(Context context, String name) {
            // The version given here is compared with the one stored in the file to decide between
            // onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            RuntimeDirector m__$runtimeDirector = DaoMaster.OpenHelper.m__m;
            if (m__$runtimeDirector != null && m__$runtimeDirector.isRedirect(0)) {
                m__$runtimeDirector.invocationDispatch(0, this, db);
            } else {
                Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
                // ifNotExists is false because onCreate is only reached for a database with no
                // tables yet.
                DaoMaster.createAllTables(db, false);
            }
        }
    }

}

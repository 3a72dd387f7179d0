/*
 * Sets up and opens the SQLite schema for the DEBUG_TRACK_INFO table and hands out sessions over
 * it. The constructor registers DebugTrackInfoDao, and each new DaoSession gets a DAO built from
 * that registered config. OpenHelper creates the tables the first time a database file is opened.
 * DevOpenHelper handles any upgrade by dropping every table and creating it again, so stored rows
 * are lost. Each method first checks its class's m__m field and, if that field claims the call,
 * skips its own body.
 */
package com.landaren.zennorio.debug.greendao;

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
 * Master of DAO (schema version 1000): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * When set and isRedirect(n) is true for a method's index n, that method passes its arguments
     * to invocationDispatch and returns its result instead of running its own body. The indexes
     * are numbered per class, so OpenHelper and DevOpenHelper each have their own field and start
     * again at 0.
     */
    public static RuntimeDirector m__m;
    public static final int SCHEMA_VERSION = 1000;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, db, ifNotExists);
            return;
        }
        // ifNotExists adds IF NOT EXISTS to the CREATE statement, so calling with true on a
        // database that already has the table does nothing instead of failing.
        DebugTrackInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, null, db, ifExists);
            return;
        }
        DebugTrackInfoDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (DaoSession) m__m.invocationDispatch(2, null, context, name);
        }
        // getWritableDb opens or creates the file named by name, and on a version change it runs
        // DevOpenHelper.onUpgrade, which wipes the data.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps a plain Android SQLiteDatabase in greenDAO's Database interface and reuses the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // This registration creates the DaoConfig entry that DaoSession later reads from
        // daoConfigMap; without it that lookup returns null and the session constructor throws.
        registerDaoClass(DebugTrackInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        if (m__m != null && m__m.isRedirect(3)) {
            return (DaoSession) m__m.invocationDispatch(3, this, EmptyArray.EMPTY);
        }
        // Defaults to a Session identity scope, in which each session keeps its own cache of
        // loaded entities keyed by id.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        if (m__m != null && m__m.isRedirect(4)) {
            return (DaoSession) m__m.invocationDispatch(4, this, type);
        }
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link DaoMaster#createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public static RuntimeDirector m__m;

        public OpenHelper(Context context, String name) {
            // The helper compares SCHEMA_VERSION (1000) with the version stored in the file to
            // decide between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            if (m__m != null && m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, db);
                return;
            }
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate only runs on a database with no tables yet, so a plain
            // CREATE TABLE is enough.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public static RuntimeDirector m__m;

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            if (m__m != null && m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, db, oldVersion, newVersion);
                return;
            }
            // For example, a file stored at version 999 that is opened with 1000 logs "from
            // version 999 to 1000" and loses all its rows.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so a missing table does not abort the upgrade, and must come
            // before onCreate, whose CREATE without IF NOT EXISTS would fail if the table were
            // still there.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

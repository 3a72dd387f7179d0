/*
 * Sets up the track database schema for greenDAO. Both constructors register the
 * DbTrackPointInfoDao class, and newSession hands the resulting config map to a DaoSession.
 * OpenHelper creates the table when the database file is new. SCHEMA_VERSION goes both to the base
 * class and to the helper, so raising it makes the helper's onUpgrade run on the next open.
 */
package com.landaren.sora.tracker.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of the track database (schema version 1): knows the track point DAO. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        DbTrackPointInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        DbTrackPointInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DbTrackPointInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session keeps an identity scope, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false, so a plain CREATE TABLE runs; it succeeds only when the table
            // is absent, as on a fresh file.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The drop must come first, because onCreate's plain CREATE TABLE would throw on a
            // leftover table; stored track points do not survive the upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

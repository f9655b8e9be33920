/*
 * Sets up greenDAO access to the local SQLite database that holds HomeMessage rows.
 * createAllTables and dropAllTables pass the DDL work to HomeMessageDao. OpenHelper builds the
 * tables when the database file is first created, and DevOpenHelper handles any version change by
 * dropping and recreating them, which discards stored rows. The DaoMaster constructor registers
 * the DAO's config, and each newSession call hands that shared config map to a fresh DaoSession.
 * newDevSession chains these steps: it opens the database through DevOpenHelper, wraps it in a
 * master and opens a session.
 */
package cn.melreza.app.dao.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the helpers and to the base master; opening an existing database stored at another
     * version runs onUpgrade, which in DevOpenHelper wipes all rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        HomeMessageDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        HomeMessageDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name)
    {
        DevOpenHelper helper = new DevOpenHelper(context,name);
        // getWritableDb creates or upgrades the database before it returns, so onCreate or
        // onUpgrade has already run when the session is built.
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping first lets onCreate call createAllTables without IF NOT EXISTS; with
            // ifExists true, a database that lacks the table does not fail here.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db,SCHEMA_VERSION);
        // Builds the DaoConfig entry that DaoSession later clones; a DAO class not registered here
        // has no entry in daoConfigMap.
        registerDaoClass(HomeMessageDao.class);

    }
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so reading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

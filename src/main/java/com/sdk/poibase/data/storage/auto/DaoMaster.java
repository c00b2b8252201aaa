/*
 * Sets up the greenDAO schema of the place library's local database, which has one table for one
 * entity. Constructing a DaoMaster registers that entity's DAO class; sessions are then built from
 * the registered configs. OpenHelper creates the table when a database file is first opened.
 * DevOpenHelper handles any version change by dropping the table and creating it again, so stored
 * rows do not survive a schema bump.
 */
package com.sdk.poibase.data.storage.auto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the place library's local database (schema version 2: the rec2 table).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes an existing database file go through DevOpenHelper.onUpgrade, which
     * empties the table. For example, a file at version 2 opened with version 3 loses all saved
     * history.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates the tables of all DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, creation fails if the table already exists. onCreate passes
        // false, which works because it runs only on a freshly created file.
        PoiBaseLibDataBaseEntityForRecNewDao.createTable(db, ifNotExists);
    }

    /** Drops the tables of all DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        PoiBaseLibDataBaseEntityForRecNewDao.dropTable(db, ifExists);
    }

    /**
     * Each call builds a new helper and master and opens the named file writable, creating or
     * upgrading it first. The session returned uses the Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // This must happen before any session is made: DaoSession looks up the config by this
        // class, and without it the lookup returns null and the clone call there fails.
        registerDaoClass(PoiBaseLibDataBaseEntityForRecNewDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With Session scope, rows loaded by the same key through one session come back as the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the schema on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** On an upgrade drops all tables and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // dropAllTables is called with ifExists true, so a missing table does not make the
            // drop fail. onCreate then rebuilds an empty table at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

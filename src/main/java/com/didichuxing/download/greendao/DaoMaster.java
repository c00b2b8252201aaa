/*
 * greenDAO schema entry point at version 1, whose only table belongs to DownloadDbInfoDao. It
 * registers that DAO class, creates or drops the table, and builds DaoSession objects from the
 * registered configs. OpenHelper creates the tables on first open. When the version rises,
 * DevOpenHelper drops every table and recreates it, discarding stored download records.
 */
package com.didichuxing.download.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.didichuxing.upgrade.util.UpLogger;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
  private static final int SCHEMA_VERSION = 1;

  private static final String TAG = "UpgradeSDK_Dao";

  public static void createAllTables(Database sqLiteDatabase, boolean ifNotExists) {
    DownloadDbInfoDao.createTable(sqLiteDatabase, ifNotExists);
  }

  public static void dropAllTables(Database sqLiteDatabase, boolean ifExists) {
    DownloadDbInfoDao.dropTable(sqLiteDatabase, ifExists);
  }

  public static abstract class OpenHelper extends DatabaseOpenHelper {
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
      // Passing SCHEMA_VERSION here is what makes Android call onUpgrade once the constant is
      // raised.
      super(context, name, factory, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
      UpLogger.d(TAG, "Creating tables for schema version " + SCHEMA_VERSION);
      // false means a plain CREATE TABLE, which matches a fresh database and the empty state left
      // by dropAllTables.
      createAllTables(db, false);
    }
  }

  /**
   * Drops all tables on upgrade.
   */
  public static class DevOpenHelper extends OpenHelper {
    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
      super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
      UpLogger.d(TAG, "Upgrading schema from version " +
          oldVersion + " to " + newVersion + " by dropping all tables");
      // Dropping with true tolerates a missing table before onCreate builds it again.
      dropAllTables(db, true);
      onCreate(db);
    }
  }

  public DaoMaster(Database db) {
    super(db, SCHEMA_VERSION);
    // Registration fills daoConfigMap, which newSession passes on and DaoSession looks this class
    // up in.
    registerDaoClass(DownloadDbInfoDao.class);
  }

  @Override
  public DaoSession newSession() {
    // Session scope caches loaded entities per session.
    return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
  }

  @Override
  public DaoSession newSession(IdentityScopeType type) {
    return new DaoSession(db, type, daoConfigMap);
  }
}

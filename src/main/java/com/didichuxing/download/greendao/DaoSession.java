/*
 * Per-session holder for the single DownloadDbInfoDao. It copies the master's config for that DAO,
 * sets the copy's identity scope, builds the DAO on it and registers it for DownloadDbInfo
 * entities.
 */
package com.didichuxing.download.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

  private final DaoConfig downloadDbInfoDaoConfig;

  private final DownloadDbInfoDao downloadDbInfoDao;

  public DaoSession(Database db, IdentityScopeType type,
      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
    super(db);
    // Cloning keeps each session's identity scope apart from the master's shared config; the class
    // must have been registered in DaoMaster for get to return a config.
    downloadDbInfoDaoConfig = daoConfigMap.get(DownloadDbInfoDao.class).clone();
    downloadDbInfoDaoConfig.initIdentityScope(type);
    downloadDbInfoDao = new DownloadDbInfoDao(downloadDbInfoDaoConfig, this);
    registerDao(DownloadDbInfo.class, downloadDbInfoDao);
  }

  public DownloadDbInfoDao getDownloadDbInfoDao() {
    return downloadDbInfoDao;
  }
}

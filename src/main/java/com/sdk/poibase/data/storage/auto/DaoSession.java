/*
 * Builds this session's DAO from the master's config map. It clones the shared config and gives
 * the clone its own identity scope of the requested type, so each session caches entities apart
 * from other sessions. It then creates the DAO on that clone and registers it for the entity
 * class.
 */
package com.sdk.poibase.data.storage.auto;

import com.sdk.poibase.data.storage.PoiBaseLibDataBaseEntityForRecNew;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the place library's local database; hands out its DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig poiBaseLibDataBaseEntityForRecNewDaoConfig;
    private final PoiBaseLibDataBaseEntityForRecNewDao poiBaseLibDataBaseEntityForRecNewDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps the cache started on the next line out of the master's map, which every
        // session of that master reads from.
        poiBaseLibDataBaseEntityForRecNewDaoConfig = daoConfigMap.get(PoiBaseLibDataBaseEntityForRecNewDao.class).clone();
        poiBaseLibDataBaseEntityForRecNewDaoConfig.initIdentityScope(type);

        poiBaseLibDataBaseEntityForRecNewDao = new PoiBaseLibDataBaseEntityForRecNewDao(poiBaseLibDataBaseEntityForRecNewDaoConfig, this);

        registerDao(PoiBaseLibDataBaseEntityForRecNew.class, poiBaseLibDataBaseEntityForRecNewDao);
    }

    public void clear() {
        // Drops the cached entities. After this, later loads through this session read the rows
        // from the database again and return new objects.
        poiBaseLibDataBaseEntityForRecNewDaoConfig.clearIdentityScope();
    }

    public PoiBaseLibDataBaseEntityForRecNewDao getPoiBaseLibDataBaseEntityForRecNewDao() {
        return poiBaseLibDataBaseEntityForRecNewDao;
    }
}

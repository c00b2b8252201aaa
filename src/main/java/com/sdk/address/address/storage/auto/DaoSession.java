/*
 * Holds one DAO per table for one database connection and identity scope. The constructor copies
 * each DaoConfig that DaoMaster registered, gives the copy its own identity scope, builds the DAO
 * on it, and registers the DAO against its entity class. That registration lets the base session's
 * generic insert, load and delete calls find the right DAO.
 */
package com.sdk.address.address.storage.auto;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.sdk.address.address.storage.PoiDataBaseEntity;
import com.sdk.address.address.storage.SingleCityDataEntity;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig poiDataBaseEntityDaoConfig;
    private final DaoConfig singleCityDataEntityDaoConfig;

    private final PoiDataBaseEntityDao poiDataBaseEntityDao;
    private final SingleCityDataEntityDao singleCityDataEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity-scope cache, so two sessions from one
        // DaoMaster never share cached entity objects.
        poiDataBaseEntityDaoConfig = daoConfigMap.get(PoiDataBaseEntityDao.class).clone();
        poiDataBaseEntityDaoConfig.initIdentityScope(type);

        singleCityDataEntityDaoConfig = daoConfigMap.get(SingleCityDataEntityDao.class).clone();
        singleCityDataEntityDaoConfig.initIdentityScope(type);

        poiDataBaseEntityDao = new PoiDataBaseEntityDao(poiDataBaseEntityDaoConfig, this);
        singleCityDataEntityDao = new SingleCityDataEntityDao(singleCityDataEntityDaoConfig, this);

        registerDao(PoiDataBaseEntity.class, poiDataBaseEntityDao);
        // Maps the entity class to its DAO so that the base class's generic insert(entity) or
        // load(class, key) calls route to the right table.
        registerDao(SingleCityDataEntity.class, singleCityDataEntityDao);
    }

    /**
     * Empties only the in-memory entity caches of both DAOs; rows in the database are untouched,
     * and later reads build fresh objects.
     */
    public void clear() {
        poiDataBaseEntityDaoConfig.clearIdentityScope();
        singleCityDataEntityDaoConfig.clearIdentityScope();
    }

    public PoiDataBaseEntityDao getPoiDataBaseEntityDao() {
        return poiDataBaseEntityDao;
    }

    public SingleCityDataEntityDao getSingleCityDataEntityDao() {
        return singleCityDataEntityDao;
    }

}

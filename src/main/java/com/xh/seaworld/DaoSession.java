/*
 * greenDAO session for two entity types. The constructor copies each DAO's config, gives it an
 * identity scope of the requested type, builds the DAO against this session and registers it by
 * entity class. Callers get the DAOs from the getters, and clear() empties the cached entity
 * instances while leaving the database untouched.
 */
package com.xh.seaworld;

import com.xh.module_seaworld.common.bean.SeaCatalogStatus;
import com.xh.module_seaworld.common.bean.XHStatisticEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig seaCatalogStatusDaoConfig;
    private final DaoConfig xHStatisticEntityDaoConfig;

    private final SeaCatalogStatusDao seaCatalogStatusDao;
    private final XHStatisticEntityDao xHStatisticEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity scope is its own, while the config in
        // daoConfigMap can seed other sessions. A missing map entry throws NullPointerException
        // here.
        seaCatalogStatusDaoConfig = daoConfigMap.get(SeaCatalogStatusDao.class).clone();
        seaCatalogStatusDaoConfig.initIdentityScope(type);

        xHStatisticEntityDaoConfig = daoConfigMap.get(XHStatisticEntityDao.class).clone();
        xHStatisticEntityDaoConfig.initIdentityScope(type);

        seaCatalogStatusDao = new SeaCatalogStatusDao(seaCatalogStatusDaoConfig, this);
        xHStatisticEntityDao = new XHStatisticEntityDao(xHStatisticEntityDaoConfig, this);

        // Registration lets session-level calls such as insert(entity) find the DAO from the
        // entity's class.
        registerDao(SeaCatalogStatus.class, seaCatalogStatusDao);
        registerDao(XHStatisticEntity.class, xHStatisticEntityDao);
    }

    /**
     * Drops cached objects, so later loads read rows again instead of returning earlier instances.
     */
    public void clear() {
        seaCatalogStatusDaoConfig.clearIdentityScope();
        xHStatisticEntityDaoConfig.clearIdentityScope();
    }

    public SeaCatalogStatusDao getSeaCatalogStatusDao() {
        return seaCatalogStatusDao;
    }

    public XHStatisticEntityDao getXHStatisticEntityDao() {
        return xHStatisticEntityDao;
    }

}

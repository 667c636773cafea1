/*
 * Gives one session its own DAO for each of the three entity types. The constructor clones each
 * config registered by DaoMaster and sets its identity scope. It then builds the DAO on that clone
 * and registers the DAO under its entity class. clear empties the three caches without touching
 * the tables.
 */
package com.xh.library.data.gen;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.AppCategoryAll;
import com.xh.library.data.entity.Template;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appCategoryDaoConfig;
    private final DaoConfig appCategoryAllDaoConfig;
    private final DaoConfig templateDaoConfig;

    private final AppCategoryDao appCategoryDao;
    private final AppCategoryAllDao appCategoryAllDao;
    private final TemplateDao templateDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache apart from other sessions made from the same
        // map. If the DAO class was never registered, get returns null and the clone call throws.
        appCategoryDaoConfig = daoConfigMap.get(AppCategoryDao.class).clone();
        appCategoryDaoConfig.initIdentityScope(type);

        appCategoryAllDaoConfig = daoConfigMap.get(AppCategoryAllDao.class).clone();
        appCategoryAllDaoConfig.initIdentityScope(type);

        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);

        // The configs are given their identity scope before this point, because each DAO receives
        // its config here.
        appCategoryDao = new AppCategoryDao(appCategoryDaoConfig, this);
        appCategoryAllDao = new AppCategoryAllDao(appCategoryAllDaoConfig, this);
        templateDao = new TemplateDao(templateDaoConfig, this);

        // Lets the generic session methods find the DAO from an entity's class.
        registerDao(AppCategory.class, appCategoryDao);
        registerDao(AppCategoryAll.class, appCategoryAllDao);
        registerDao(Template.class, templateDao);
    }
    
    public void clear() {
        // Empties the cached entities so that later loads read from the database again.
        appCategoryDaoConfig.clearIdentityScope();
        appCategoryAllDaoConfig.clearIdentityScope();
        templateDaoConfig.clearIdentityScope();
    }

    public AppCategoryDao getAppCategoryDao() {
        return appCategoryDao;
    }

    public AppCategoryAllDao getAppCategoryAllDao() {
        return appCategoryAllDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

}

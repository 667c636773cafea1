/*
 * Reads and replaces app category rows through two greenDAO tables. One holds AppCategory rows,
 * which are filtered by the IsArrange value or loaded whole. The other holds AppCategoryAll rows,
 * which are filtered by category id or stage type. Both DAOs come in through the constructor.
 * Replacing a table's data takes two separate calls in order, deleteAll then insert, or
 * deleteAllAll then insertAll, with no transaction spanning both.
 */
package com.xh.library.data.model;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.AppCategoryAll;
import com.xh.library.data.gen.AppCategoryAllDao;
import com.xh.library.data.gen.AppCategoryDao;

import java.util.List;

public class AppCategoryRepo {
    private AppCategoryDao appCategoryDao;
    private AppCategoryAllDao appCategoryAllDao;


    public AppCategoryRepo(AppCategoryDao appCategoryDao, AppCategoryAllDao appCategoryAllDao) {
        this.appCategoryDao = appCategoryDao;
        this.appCategoryAllDao = appCategoryAllDao;
    }

    /**
     * Same IsArrange = 1 query as arrangeCategory, but an empty result also calls noColumnWarning;
     * the list, possibly empty, is returned either way.
     */
    public List<AppCategory> appCategoryByCanSubmit() {
        List<AppCategory> appCategoryList = appCategoryDao.queryBuilder()
                .where(AppCategoryDao.Properties.IsArrange.eq(1)).list();
        if (appCategoryList.isEmpty()) {
            noColumnWarning();
        }
        return appCategoryList;
    }

    public List<AppCategory> arrangeCategory() {
        List<AppCategory> appCategoryList = appCategoryDao.queryBuilder().where
                (AppCategoryDao.Properties.IsArrange.eq(1)).list();
        return appCategoryList;
    }

    /**
     * Matches IsArrange = 2 instead of 1, with the same empty-result call to noColumnWarning.
     */
    public List<AppCategory> appCategoryByCanNotSubmit() {
        List<AppCategory> appCategoryList = appCategoryDao.queryBuilder()
                .where(AppCategoryDao.Properties.IsArrange.eq(2)).list();
        if (appCategoryList.isEmpty()) {
            noColumnWarning();
        }
        return appCategoryList;
    }

    public List<AppCategory> appCategoryAll() {
        List<AppCategory> appCategories = appCategoryDao.loadAll();
        if (appCategories.isEmpty()) {
            noColumnWarning();
        }
        return appCategories;
    }

    public List<AppCategory> appCategoryList() {
        return appCategoryDao.loadAll();
    }

    /**
     * Looks the id up in the AppCategoryAll table, not the AppCategory one; unique() yields null
     * for no match, passed on as null, and throws if several rows share the id.
     */
    public AppCategory getAppCategoryById(int id) {
        AppCategoryAll appCategoryAll = appCategoryAllDao.queryBuilder()
                .where(AppCategoryAllDao.Properties.CategoryId.eq(id)).unique();
        return appCategoryAll != null ? appCategoryAll.toAppCategory() : null;
    }

    public void deleteAll() {
        appCategoryDao.deleteAll();
    }

    /**
     * insertInTx writes the whole list in one transaction, so a failing row leaves none of the
     * list inserted.
     */
    public void insert(List<AppCategory> list) {
        appCategoryDao.insertInTx(list);
    }

    public void deleteAllAll() {
        appCategoryAllDao.deleteAll();
    }

    public void insertAll(List<AppCategoryAll> appCategoryAlls) {
        appCategoryAllDao.insertInTx(appCategoryAlls);
    }

    public List<AppCategoryAll> getAppCategoryAll(int stageType) {
        return appCategoryAllDao.queryBuilder().where(AppCategoryAllDao.Properties.StageType.eq(stageType)).list();
    }

    public void noColumnWarning() {
    }
}

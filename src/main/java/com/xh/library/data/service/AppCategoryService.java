/*
 * Adds a by-name lookup to the generic DAO wrapper for AppCategory rows, which are keyed by Long.
 */
package com.xh.library.data.service;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.gen.AppCategoryDao;
import com.xh.library.data.util.CollectionUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class AppCategoryService extends BaseService<AppCategory, Long> {
    public AppCategoryService(AbstractDao mDao) {
        super(mDao);
    }

    @Deprecated
    public AppCategory getCatalogByName(String catalogName) {
        // Names are not assumed unique: with several matches it logs the count and returns the
        // first, and with none it returns null.
        List<AppCategory> list = mDao.queryBuilder().where(AppCategoryDao.Properties.CategoryName.eq(catalogName)).list();
        if (CollectionUtil.isListNotEmpty(list)) {
            LogUtils.e("categoryName:" + catalogName + ",查询到" + list.size() + "条数据");
            return list.get(0);
        }
        return null;
    }
}

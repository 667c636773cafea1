/*
 * Builds a new AppCategoryService on each call from the DAO session held by the static
 * LibraryDataRepo.dataRepo.
 */
package com.xh.library.data.util;

import com.xh.library.data.LibraryDataRepo;
import com.xh.library.data.service.AppCategoryService;

public class DataLibUtil {
    /**
     * 该方法已废弃
     *
     * @return
     */
    @Deprecated
    public static AppCategoryService getAppCategoryService() {
        return new AppCategoryService(LibraryDataRepo.dataRepo.getDaoSession().getAppCategoryDao());
    }
}

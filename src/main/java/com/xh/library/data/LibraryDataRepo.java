/*
 * Opens the shared greenDAO database and exposes its DAOs through a static holder. init creates
 * the directory if needed, opens library_data.db inside it and replaces dataRepo with a new
 * instance.
 */
package com.xh.library.data;

import android.content.Context;

import com.xh.library.data.gen.DaoMaster;
import com.xh.library.data.gen.DaoSession;
import com.xh.library.data.gen.TemplateDao;
import com.xh.library.data.model.AppCategoryRepo;

import java.io.File;

/**
 * 公共数据库（栏目、配置表）入口；init 在存储权限拿到后调用
 */
public class LibraryDataRepo {
    private static final String DB_NAME = "library_data.db";

    /**
     * This stays null until init runs. appCategory() and any use of dataRepo before then throw a
     * NullPointerException.
     */
    public static LibraryDataRepo dataRepo;

    private final DaoSession daoSession;
    private final AppCategoryRepo appCategoryRepo;

    private LibraryDataRepo(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The category repository is built once per session from the two category DAOs, so each
        // init call gets a fresh one.
        this.appCategoryRepo = new AppCategoryRepo(daoSession.getAppCategoryDao(), daoSession.getAppCategoryAllDao());
    }

    /**
     * @param dbDir 数据库所在目录
     */
    public static synchronized void init(Context context, String dbDir) {
        File dir = new File(dbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = new File(dir, DB_NAME).getAbsolutePath();
        // The application context is used so that the session does not hold on to an Activity.
        dataRepo = new LibraryDataRepo(DaoMaster.newDevSession(context.getApplicationContext(), path));
    }

    public static AppCategoryRepo appCategory() {
        return dataRepo.appCategoryRepo;
    }

    public TemplateDao template() {
        return daoSession.getTemplateDao();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}

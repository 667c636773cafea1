// Stand-in for the launcher platform's file library: the per-school and per-user folders of an app.
package com.xuehai.platform.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of one app for one school and user, under the platform's shared root
 * {@code <external storage>/xuehai/<schoolId>} (the same root the app's own FileUtil and
 * SeaFileUtil build):
 * <ul>
 * <li>{@link #getAppDatabaseDir()}: {@code databases/<package>/<userId>}</li>
 * <li>{@link #getAppFileDir()}: {@code filebases/<package>} (shared by the school's users)</li>
 * <li>{@link #getAppCacheFileDir()}: {@code filebases/<package>/cache/<userId>}</li>
 * </ul>
 * The folders are created when the manager is made.
 */
public class FilePathManager {
    private final String appDatabaseDir;
    private final String appFileDir;
    private final String appCacheFileDir;

    protected FilePathManager(Context context, int schoolId, long userId) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File school = new File(new File(Environment.getExternalStorageDirectory(), "xuehai"), String.valueOf(schoolId));
        String pkg = app.getPackageName();
        File database = new File(new File(new File(school, "databases"), pkg), String.valueOf(userId));
        File files = new File(new File(school, "filebases"), pkg);
        File cache = new File(new File(files, "cache"), String.valueOf(userId));
        database.mkdirs();
        cache.mkdirs();
        appDatabaseDir = database.getAbsolutePath();
        appFileDir = files.getAbsolutePath();
        appCacheFileDir = cache.getAbsolutePath();
    }

    public static FilePathManager newInstance(Context context, int schoolId, long userId) {
        return new FilePathManager(context, schoolId, userId);
    }

    public String getAppDatabaseDir() {
        return appDatabaseDir;
    }

    public String getAppFileDir() {
        return appFileDir;
    }

    public String getAppCacheFileDir() {
        return appCacheFileDir;
    }
}

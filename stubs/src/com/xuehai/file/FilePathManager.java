// Stand-in for the launcher platform's older file library: the same folders under its old package.
package com.xuehai.file;

import android.content.Context;

/**
 * The older package name of {@link com.xuehai.platform.file.FilePathManager}; same folders.
 */
public class FilePathManager extends com.xuehai.platform.file.FilePathManager {

    private FilePathManager(Context context, int schoolId, long userId) {
        super(context, schoolId, userId);
    }

    public static FilePathManager newInstance(Context context, int schoolId, long userId) {
        return new FilePathManager(context, schoolId, userId);
    }
}

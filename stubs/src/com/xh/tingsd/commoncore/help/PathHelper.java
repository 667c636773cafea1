// Stand-in for the maker's common-core library: the app's storage paths.
package com.xh.tingsd.commoncore.help;

import com.xh.tingsd.commoncore.manger.UserInfoManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xuehai.platform.file.FilePathManager;

public class PathHelper {
    /** The database folder of the signed-in user (see {@link FilePathManager#getAppDatabaseDir()}). */
    public static String getAppDatabasePath() {
        UserInfoManager user = UserInfoManager.get();
        return FilePathManager.newInstance(XhBaseApplication.getXhBaseApplication(),
                user.getSchoolId(), user.getUserId()).getAppDatabaseDir();
    }
}

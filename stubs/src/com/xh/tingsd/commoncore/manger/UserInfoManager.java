// Stand-in for the maker's common-core library: the signed-in user as the library sees it.
package com.xh.tingsd.commoncore.manger;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/** The platform's signed-in user; -1 for each id when nobody is signed in. */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager get() {
        return INSTANCE;
    }

    private CPVDUser user() {
        return CPVDUserData.getUser(XhBaseApplication.getXhBaseApplication());
    }

    public long getUserId() {
        CPVDUser user = user();
        return user == null ? -1 : user.getUserId();
    }

    public int getSchoolId() {
        CPVDUser user = user();
        return user == null ? -1 : user.getSchoolId();
    }
}

/*
 * Passes the caller's callback straight to StudentRequestList.initUserAllInfo and keeps no state
 * or handling of its own.
 */
package com.xh.alsstu.other.model.impl;

import com.xh.alsstu.net.StudentRequestList;
import com.xh.alsstu.net.bean.UserAllInformation;
import com.xh.alsstu.other.model.IWelcomeModel;
import com.xh.module_base.http.HttpCallBack;

public class WelcomeModel implements IWelcomeModel {
    @Override
    public void initUserAllInfo(HttpCallBack<UserAllInformation> callBack) {
        StudentRequestList.initUserAllInfo(callBack);
    }
}

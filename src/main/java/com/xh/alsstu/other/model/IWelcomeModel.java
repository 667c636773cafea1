/*
 * Contract for loading the user's full configuration asynchronously, with the outcome reported to
 * the given callback.
 */
package com.xh.alsstu.other.model;

import com.xh.alsstu.net.bean.UserAllInformation;
import com.xh.module_base.http.HttpCallBack;

public interface IWelcomeModel {
    void initUserAllInfo(HttpCallBack<UserAllInformation> callBack);
}

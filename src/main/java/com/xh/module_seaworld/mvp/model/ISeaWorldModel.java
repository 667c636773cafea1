/*
 * Contract for fetching the logged-in user's book settings as a string-keyed integer map through a
 * callback.
 */
package com.xh.module_seaworld.mvp.model;

import com.xh.module_base.http.HttpCallBack;

import java.util.HashMap;

public interface ISeaWorldModel {
    /* *
     * @Description
     * 根据登录人所在学校配置的书籍以及权限,获取对应的信息
     **/
    void getBookConfigs(HttpCallBack<HashMap<String, Integer>> httpCallBack);
}

/*
 * Holds the per-user configuration returned by the startup request: app settings, scoring scale
 * lists keyed by an integer type, the user profile, a white list, two integer limits, an engine
 * type, a help link and categories. Every field is a plain value read and written through getters
 * and setters, and equality and hashing look at only four of them.
 */
package com.xh.alsstu.net.bean;

import com.xh.module_bookshelf.common.SetInfo;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.utils.Weight;

import java.util.List;
import java.util.Map;

/**
 * 用户配置信息
 */
public class UserAllInformation {
    List<SetInfo> appSettingsOutputDTOS;
    Map<Integer, List<Weight>> scaleConfigs;
    UserInfo userInfoOutputDTO;
    List<String> whiteList;
    int listenLimit;
    int submitThreshold;
    /**
     * Kept as an Integer, so it is null when the response never set it; the welcome flow rejects
     * null and anything outside 1 to 3 before using it as the voice engine type.
     */
    private Integer sdk;
    String helpCenter;//在线帮助


    public String getHelpCenter() {
        return helpCenter;
    }

    public void setHelpCenter(String helpCenter) {
        this.helpCenter = helpCenter;
    }

    public List<AppCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<AppCategory> categories) {
        this.categories = categories;
    }

    List<AppCategory> categories;

    /**
     * Compares only the settings list, scale map, user info and white list, each null-safely;
     * listenLimit, submitThreshold, sdk, helpCenter and categories never affect the result, and
     * subclass instances pass the instanceof test.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserAllInformation)) return false;
        UserAllInformation that = (UserAllInformation) o;
        if (appSettingsOutputDTOS != null ? !appSettingsOutputDTOS.equals(that.appSettingsOutputDTOS) : that.appSettingsOutputDTOS != null)
            return false;
        if (scaleConfigs != null ? !scaleConfigs.equals(that.scaleConfigs) : that.scaleConfigs != null)
            return false;
        if (userInfoOutputDTO != null ? !userInfoOutputDTO.equals(that.userInfoOutputDTO) : that.userInfoOutputDTO != null)
            return false;
        return whiteList != null ? whiteList.equals(that.whiteList) : that.whiteList == null;
    }

    /**
     * Combines the same four fields as equals with the multiply-by-31 scheme, a null field adding
     * 0, so objects that are equal also hash alike.
     */
    @Override
    public int hashCode() {
        int result = appSettingsOutputDTOS != null ? appSettingsOutputDTOS.hashCode() : 0;
        result = 31 * result + (scaleConfigs != null ? scaleConfigs.hashCode() : 0);
        result = 31 * result + (userInfoOutputDTO != null ? userInfoOutputDTO.hashCode() : 0);
        result = 31 * result + (whiteList != null ? whiteList.hashCode() : 0);
        return result;
    }

    public List<SetInfo> getAppSettingsOutputDTOS() {
        return appSettingsOutputDTOS;
    }

    public void setAppSettingsOutputDTOS(List<SetInfo> appSettingsOutputDTOS) {
        this.appSettingsOutputDTOS = appSettingsOutputDTOS;
    }

    public Map<Integer, List<Weight>> getScaleConfigs() {
        return scaleConfigs;
    }

    /**
     * Boxes the type and looks it up in the scale map, returning null when no list is stored for
     * that type; the map must have been set before this is called.
     */
    public List<Weight> getScaleConfigs(int type) {
        return scaleConfigs.get(Integer.valueOf(type));
    }

    public void setScaleConfigs(Map<Integer, List<Weight>> scaleConfigs) {
        this.scaleConfigs = scaleConfigs;
    }

    public UserInfo getUserInfoOutputDTO() {
        return userInfoOutputDTO;
    }

    public void setUserInfoOutputDTO(UserInfo userInfoOutputDTO) {
        this.userInfoOutputDTO = userInfoOutputDTO;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public int getListenLimit() {
        return listenLimit;
    }

    public void setListenLimit(int listenLimit) {
        this.listenLimit = listenLimit;
    }

    public int getSubmitThreshold() {
        return submitThreshold;
    }

    public void setSubmitThreshold(int submitThreshold) {
        this.submitThreshold = submitThreshold;
    }

    public Integer getSDK() {
        return sdk;
    }

    public void setSDK(Integer sdk) {
        this.sdk = sdk;
    }
}

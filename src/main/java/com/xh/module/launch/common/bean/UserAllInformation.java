/*
 * Holds the combined user, configuration and content response that StudentRequestList reads after
 * login. Most fields have plain getter and setter pairs, and a few, such as divisionCode,
 * categoryAll and chooseGrade, have getters only. Two derived views sit on top of the raw fields:
 * a per-grade lookup into the weight map and a flat list of whitelist words. Equality and hashing
 * use only four fields, so two responses that differ in any other field still compare equal.
 */
package com.xh.module.launch.common.bean;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.AppCategoryAll;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.common.SetInfo;
import com.xh.module_bookshelf.utils.Weight;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserAllInformation {

    private int listenLimit;
    private int submitThreshold;

    private boolean controlPlatform;
    private String helpCenter;
    private long audioLimitDuration;
    private String divisionCode;

    private Integer sdk;
    private Integer defSDK;
    private List<AppCategory> categories;
    private List<AppCategoryAll> categoryAll;
    private List<SetInfo> appSettings;
    /**
     * Weight lists keyed by specific grade; StudentRequestList looks them up with the user's
     * specificGrade.
     */
    private Map<Integer, List<Weight>> scaleConfigs;
    private UserInfo userInfo;
    private List<WhiteWordOutputDTO> whiteWords;
    private Double TAIScoreCoeff;

    //选择哪个年级体验
    private Integer chooseGrade;


    public List<AppCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<AppCategory> categories) {
        this.categories = categories;
    }

    public List<SetInfo> getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(List<SetInfo> appSettings) {
        this.appSettings = appSettings;
    }

    public Map<Integer, List<Weight>> getScaleConfigs() {
        return scaleConfigs;
    }

    /**
     * A plain map lookup: returns null for a grade with no entry and throws NullPointerException
     * when the map itself is null.
     */
    public List<Weight> getScaleConfigs(int specificGrade) {
        return scaleConfigs.get(specificGrade);
    }

    public void setScaleConfigs(Map<Integer, List<Weight>> scaleConfigs) {
        this.scaleConfigs = scaleConfigs;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<WhiteWordOutputDTO> getWhiteWords() {
        return whiteWords;
    }

    @Deprecated
    public List<String> getOldWhiteWords() {
        // Builds a new list on each call with one word per DTO, in order; a null or empty
        // whiteWords gives an empty list, never null.
        ArrayList<String> strings = new ArrayList<>();
        if (CollectionUtil.isListNotEmpty(whiteWords)) {
            for (WhiteWordOutputDTO s : whiteWords) {
                strings.add(s.getWord());
            }
        }
        return strings;
    }

    public void setWhiteWords(List<WhiteWordOutputDTO> whiteWords) {
        this.whiteWords = whiteWords;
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

    public String getHelpCenter() {
        return helpCenter;
    }

    public void setHelpCenter(String helpCenter) {
        this.helpCenter = helpCenter;
    }

    public long getAudioLimitDuration() {
        return audioLimitDuration;
    }

    public boolean isControlPlatform() {
        return controlPlatform;
    }

    public void setControlPlatform(boolean controlPlatform) {
        this.controlPlatform = controlPlatform;
    }

    public Integer getDefSDK() {
        return defSDK;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public Double getTAIScoreCoeff() {
        return TAIScoreCoeff;
    }

    /**
     * Compares only appSettings, scaleConfigs, userInfo and whiteWords, each null-safe; it uses
     * instanceof, so a subclass instance can equal this one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserAllInformation)) return false;

        UserAllInformation that = (UserAllInformation) o;

        if (appSettings != null ? !appSettings.equals(that.appSettings) : that.appSettings != null)
            return false;
        if (scaleConfigs != null ? !scaleConfigs.equals(that.scaleConfigs) : that.scaleConfigs != null)
            return false;
        if (userInfo != null ? !userInfo.equals(that.userInfo) : that.userInfo != null)
            return false;
        return whiteWords != null ? whiteWords.equals(that.whiteWords) : that.whiteWords == null;

    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier, counting a null field
     * as 0; for example, all four null gives 0.
     */
    @Override
    public int hashCode() {
        int result = appSettings != null ? appSettings.hashCode() : 0;
        result = 31 * result + (scaleConfigs != null ? scaleConfigs.hashCode() : 0);
        result = 31 * result + (userInfo != null ? userInfo.hashCode() : 0);
        result = 31 * result + (whiteWords != null ? whiteWords.hashCode() : 0);
        return result;
    }


    public List<AppCategoryAll> getCategoryAll() {
        return categoryAll;
    }

    public Integer getChooseGrade() {
        return chooseGrade;
    }
}

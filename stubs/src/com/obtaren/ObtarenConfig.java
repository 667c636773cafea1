// Stand-in for the Obtaren statistics SDK (com.obtaren): the settings the app gives at init.
package com.obtaren;

public class ObtarenConfig {
    private String appKey;
    private boolean autoProfile;
    private boolean autoInstallation;
    private EncryptEnum encryptType;
    private boolean allowTimeCheck;
    private long maxDiffTimeInterval;
    private boolean autoHeatMap;
    private boolean autoTrackPageView;
    private boolean autoTrackFragmentPageView;
    private boolean autoTrackClick;

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public boolean isAutoProfile() { return autoProfile; }
    public void setAutoProfile(boolean v) { autoProfile = v; }
    public boolean isAutoInstallation() { return autoInstallation; }
    public void setAutoInstallation(boolean v) { autoInstallation = v; }
    public EncryptEnum getEncryptType() { return encryptType; }
    public void setEncryptType(EncryptEnum v) { encryptType = v; }
    public boolean isAllowTimeCheck() { return allowTimeCheck; }
    public void setAllowTimeCheck(boolean v) { allowTimeCheck = v; }
    public long getMaxDiffTimeInterval() { return maxDiffTimeInterval; }
    public void setMaxDiffTimeInterval(long v) { maxDiffTimeInterval = v; }
    public boolean isAutoHeatMap() { return autoHeatMap; }
    public void setAutoHeatMap(boolean v) { autoHeatMap = v; }
    public boolean isAutoTrackPageView() { return autoTrackPageView; }
    public void setAutoTrackPageView(boolean v) { autoTrackPageView = v; }
    public boolean isAutoTrackFragmentPageView() { return autoTrackFragmentPageView; }
    public void setAutoTrackFragmentPageView(boolean v) { autoTrackFragmentPageView = v; }
    public boolean isAutoTrackClick() { return autoTrackClick; }
    public void setAutoTrackClick(boolean v) { autoTrackClick = v; }

    @Override
    public String toString() {
        return "appKey=" + appKey + " encrypt=" + encryptType + " autoTrackPageView=" + autoTrackPageView
                + " autoTrackClick=" + autoTrackClick;
    }
}

// Stand-in for the maker's xhcore library: the app's configuration (service addresses per server type and options).
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.http.strategy.HttpConst;

import java.util.Map;

public abstract class BaseXHAppConfig {
    /** server type (e.g. SA105005) → base URL of that service. */
    public abstract Map<String, String> getMicroServerDefaultMap();

    public AliyunOssConfig getAliyunOssConfig() {
        return null;
    }

    public DensityConfigBuilder getDensityConfigBuilder() {
        return null;
    }

    public HttpConst.RequestStrategy getRequestStrategy() {
        return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
    }

    public boolean saveMicroServerByMMKV() {
        return false;
    }

    public TinkerConfig getTinkerConfig() {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public boolean isAppBuildTypeDebug() {
        return false;
    }

    public boolean enableExtendDNS() {
        return false;
    }

    public int getAppRoleType() {
        return 0;
    }

    public String getBuildTimeMillisFormatted() {
        return null;
    }
}

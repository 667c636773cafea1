// Stand-in for the Tencent TAI SDK's logger (com.tencent.tiw.logger): what TAIManager.initConfig sets.
package com.tencent.tiw.logger;

public class TIWLoggerConfig {
    public String nativeSdkVersion;
    public String business;
    public int enterId;
    public String userId;
    public String fileDir;
}

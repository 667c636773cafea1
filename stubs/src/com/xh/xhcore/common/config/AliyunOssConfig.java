// Stand-in for the maker's xhcore library: OSS access key pair of the app config.
package com.xh.xhcore.common.config;

public class AliyunOssConfig {
    private final String accessKey;
    private final String secretKey;

    public AliyunOssConfig(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}

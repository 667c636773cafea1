/*
 * Holds a third-party SDK type number, which is 1 unless set through the constructor or setter.
 */
package com.xh.alsstu.net;

public class UserSDKBean {
    /**
     * 三方sdk类型
     */
    int sdk = 1;

    public UserSDKBean() {
    }

    public UserSDKBean(int sdk) {
        this.sdk = sdk;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }
}

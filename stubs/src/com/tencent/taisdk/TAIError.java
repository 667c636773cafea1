// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): an evaluation error.
package com.tencent.taisdk;

public class TAIError {
    public int code;
    public String desc;
    public String requestId;

    public TAIError(int code, String desc, String requestId) {
        this.code = code;
        this.desc = desc;
        this.requestId = requestId;
    }
}

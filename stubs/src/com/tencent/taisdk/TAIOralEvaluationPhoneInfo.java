// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): a phone of a word (not filled: the
// stand-in does not split words into phones).
package com.tencent.taisdk;

public class TAIOralEvaluationPhoneInfo {
    public String phone;
    public double pronAccuracy;
}

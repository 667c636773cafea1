// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): one reference word's result. matchTag 0 =
// read, 2 = missing (pronAccuracy -1); times in ms.
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationWord {
    public int beginTime;
    public int endTime;
    public double pronAccuracy;
    public double pronFluency;
    public String word;
    public String referenceWord;
    public int matchTag;
    public List<TAIOralEvaluationPhoneInfo> phoneInfos;
}

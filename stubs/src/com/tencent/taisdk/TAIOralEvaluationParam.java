// Stand-in for the Tencent TAI SDK (com.tencent.taisdk): one evaluation request. evalMode: 0 word,
// 1 sentence, 2 paragraph, 6 one of several answers (refText "a|b|c"), 7 phonemes; keyword "k1|k2".
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    public String sessionId;
    public String appId;
    public String secretId;
    public String secretKey;
    public int evalMode;
    public String refText;
    public String keyword;
    public String audioPath;
    public double scoreCoeff = 1.0;
    public int timeout;
    public int retryTimes;
}
